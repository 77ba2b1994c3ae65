/*
 * Finds the device's location, then loads every place from Firestore, marks the ones the user
 * liked and gives each a distance in kilometres. The result goes into the static places map, and
 * the home and map fragments are told to reload, so that map is the data both views share. The
 * filter overlay narrows allPlaces into a new map, so a later filter always starts from the full
 * set. The order is fixed: getLocation sets lastLocation before getPlaces runs, and getPlaces
 * reads liked ids before the places themselves. onCreate, a granted permission and onRandomClick
 * all start this chain.
 */
package mx.raldevex.thingsilove.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashSet;
import java.util.Set;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.fragments.FilterFragment;
import mx.raldevex.thingsilove.fragments.HomeFragment;
import mx.raldevex.thingsilove.fragments.MapFragment;
import mx.raldevex.thingsilove.fragments.ProfileFragment;
import mx.raldevex.thingsilove.model.Place;
import mx.raldevex.thingsilove.util.GeoUtils;
import mx.raldevex.thingsilove.util.PermissionsHelper;

/**
 * Hosts the home list, the map and the profile behind a bottom navigation, and the filter overlay.
 * places holds what home and map show; allPlaces keeps every loaded place for the filter.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.HomeListener,
        MapFragment.MapFragmentInterface, FilterFragment.FilterFragmentLister {

    private static final String TAG = "MainActivity";

    public static ArrayMap<String, Place> places = new ArrayMap<>();
    /**
     * Static and kept across loads; it stays null until the first fix, and until then the
     * my-location button does nothing.
     */
    public static Location lastLocation;

    /**
     * Replaced by a new map on every successful load and never filtered in place.
     */
    private ArrayMap<String, Place> allPlaces = new ArrayMap<>();
    private FirebaseFirestore db;
    private FirebaseUser user;
    private HomeFragment homeFragment;
    private MapFragment mapFragment;
    private ProfileFragment profileFragment;
    private FilterFragment filterFragment;
    private FrameLayout filterContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));

        db = FirebaseFirestore.getInstance();
        user = FirebaseAuth.getInstance().getCurrentUser();
        filterContainer = findViewById(R.id.main_filter_container);

        // Home and map each get this activity, which implements their callback interfaces.
        homeFragment = HomeFragment.newInstance(this);
        mapFragment = MapFragment.newInstance(this);
        profileFragment = new ProfileFragment();
        // All three stay added, so home and map can be reloaded while another one is shown.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, homeFragment)
                .add(R.id.main_container, mapFragment)
                .add(R.id.main_container, profileFragment)
                .hide(mapFragment)
                .hide(profileFragment)
                .commitNow();

        ((BottomNavigationView) findViewById(R.id.main_navigation)).setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Every item other than map and profile, the home item included, falls to
                        // the default and shows home.
                        switch (item.getItemId()) {
                            case R.id.navigation_map:
                                showFragment(mapFragment);
                                return true;
                            case R.id.navigation_profile:
                                showFragment(profileFragment);
                                return true;
                            default:
                                showFragment(homeFragment);
                                return true;
                        }
                    }
                });

        findViewById(R.id.main_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilter();
            }
        });

        // Places load only after a location is found, so nothing is listed until then.
        getLocation();
    }

    private void showFragment(Fragment fragment) {
        // Hiding all three and then showing one leaves exactly one visible whichever was shown
        // before; commit runs the change after this listener returns.
        getSupportFragmentManager().beginTransaction()
                .hide(homeFragment)
                .hide(mapFragment)
                .hide(profileFragment)
                .show(fragment)
                .commit();
    }

    private void showFilter() {
        // The filter fragment is added on first use; it marks itself as showing when its view is
        // created.
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_filter_container, filterFragment)
                    .commit();
        } else {
            filterFragment.setShowing(true);
        }
        // The container is made visible in both branches; dismissFilter hides it again.
        filterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the device's last known location once the permission is granted, or asks for one update
     * when there is none yet, then loads the places: they are listed only once lastLocation is set.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        // Without the permission this method does nothing; onRequestPermissionsResult calls it
        // again once the permission is granted.
        if (PermissionsHelper.checkLocationPermission(this)) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS fix is tried first and the network one as a fallback; either is null when
            // that provider has no cached fix.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                lastLocation = location;
                getPlaces();
                return;
            }
            // With no cached fix at all, one fresh update is requested from GPS if it is enabled,
            // otherwise from the network.
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // The main looper delivers the update on the main thread, where getPlaces and the
            // fragment reloads run.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;
                    getPlaces();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code with a grant in its first result retries; a denial or an
        // empty result leaves the places unloaded.
        if (requestCode == PermissionsHelper.MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    /**
     * Reads the user's liked places first, so each place can be marked as liked.
     */
    private void getPlaces() {
        db.collection("users").document(user.getUid()).collection("likedPlaces").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> likedTask) {
                        // Stays empty if the liked read fails, so the places still load with none
                        // of them marked liked.
                        final Set<String> likedIds = new HashSet<>();
                        if (likedTask.isSuccessful()) {
                            for (QueryDocumentSnapshot document : likedTask.getResult()) {
                                likedIds.add(document.getId());
                            }
                        }
                        // Places are read only after the liked ids have arrived, so each place is
                        // checked against the complete set.
                        db.collection("places").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                // On failure both maps keep their earlier contents and nothing
                                // reloads.
                                if (!task.isSuccessful()) {
                                    Log.w(TAG, "Error getting places.", task.getException());
                                    return;
                                }
                                allPlaces = new ArrayMap<>();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Place place = document.toObject(Place.class);
                                    // The document id is both the place's id and its map key, so
                                    // each place appears once.
                                    place.setId(document.getId());
                                    place.setIs_liked(likedIds.contains(place.getId()));
                                    // GeoUtils gives metres; the lists show kilometres.
                                    if (lastLocation != null && place.getLocation() != null) {
                                        place.setDistance(GeoUtils.distance(lastLocation.getLatitude(),
                                                lastLocation.getLongitude(),
                                                place.getLocation().getLatitude(),
                                                place.getLocation().getLongitude()) / 1000);
                                    }
                                    allPlaces.put(place.getId(), place);
                                }
                                showPlaces(allPlaces);
                            }
                        });
                    }
                });
    }

    private void showPlaces(ArrayMap<String, Place> shown) {
        // The static map is swapped before the reload calls, so both fragments see the same new
        // contents.
        places = shown;
        homeFragment.reload();
        mapFragment.reload();
    }

    @Override
    public void onRandomClick() {
        // Re-reads the location and reloads every place, which also drops any filter in effect,
        // since showPlaces is then given the full allPlaces.
        getLocation();
    }

    @Override
    public void onMyLocationButtonTapped() {
        if (lastLocation != null) {
            mapFragment.markUserLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
    }

    @Override
    public void dismissFilter() {
        filterContainer.setVisibility(View.GONE);
        // Clears the flag that onBackPressed checks, so the next back press leaves the screen.
        filterFragment.setShowing(false);
    }

    @Override
    public void onFilterDone(int distance, int minAffinity, int maxAffinity) {
        // Bounds are inclusive. With distance 10, min 40 and max 80, a place 3.5 km away with
        // affinity 80 is kept, while one 12 km away or with affinity 85 is dropped.
        ArrayMap<String, Place> filtered = new ArrayMap<>();
        for (Place place : allPlaces.values()) {
            if (place.getDistance() <= distance && place.getAffinity() >= minAffinity
                    && place.getAffinity() <= maxAffinity) {
                filtered.put(place.getId(), place);
            }
        }
        showPlaces(filtered);
        dismissFilter();
    }

    @Override
    public void onBackPressed() {
        // While the overlay shows, back only closes it; a second back press reaches the default
        // behaviour.
        if (filterFragment != null && filterFragment.isShowing()) {
            dismissFilter();
        } else {
            super.onBackPressed();
        }
    }
}
