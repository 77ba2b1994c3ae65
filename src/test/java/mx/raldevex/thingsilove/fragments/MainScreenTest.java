/*
 * Robolectric tests of the main screen. Each test signs in a user and stores two places with
 * putPlace. Before MainActivity is built, start grants the fine-location permission and can seed a
 * last known GPS fix. The tests then check the home list rows, the surprise suggestions, the map
 * fragment's markers, camera and card pager, the filter overlay, and the extras sent to the
 * details screen. MainActivity.places and MainActivity.lastLocation are static, so they outlive a
 * single activity; start resets lastLocation, and one test replaces places before starting.
 */
package mx.raldevex.thingsilove.fragments;

import static android.location.LocationManager.GPS_PROVIDER;
import static mx.raldevex.thingsilove.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.MainActivity;
import mx.raldevex.thingsilove.activities.PlaceDetailsActivity;
import mx.raldevex.thingsilove.util.PermissionsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The details screen that a tapped row opens asks the Places web service for photos. */
    @ClassRule
    public static final ExternalResource PLACES_SERVER = placesServer();

    /**
     * The signed-in user's id, needed to write that user's likedPlaces entries.
     */
    private String uid;

    @Before
    public void setUp() {
        uid = signedInUser().getUid();
        // Place a is close to the user and has affinity 87 and category "2"; place b is about 11
        // km away and has affinity 45 and category "6".
        putPlace("a", "Cafe Sol", 19.4342, -99.1386, 87, "2", "g1");
        putPlace("b", "Museo", 19.5326, -99.1332, 45, "6", "g2");
    }

    @Test
    public void homeListsPlacesAndATapOpensDetails() {
        // Only b is marked as liked, so the details intent must carry is_liked true for b and
        // false for a.
        put("users/" + uid + "/likedPlaces/b", "name", "Museo");
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.list);
        layout(list);
        // A row reads name, distance, affinity and category label: a distance of 593 m shows as
        // "593 mts", 11.1 km as "11.1 kms", and categories "2" and "6" as Cafe and Culture.
        assertEquals("Cafe Sol 593 mts 87% Cafe", row(list, 0));
        assertEquals("Museo 11.1 kms 45% Culture", row(list, 1));
        assertEquals("a false 87 2", details(main, list, 0));
        assertEquals("b true 45 6", details(main, list, 1));
    }

    @Test
    public void surpriseMeReloadsWhenEmptyThenSuggestsFourPlaces() {
        // After the local data is cleared, the screen starts with no places, which is the empty
        // case the surprise button has to recover from by loading again.
        FirebaseFirestore.getInstance().clearPersistence();
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.list), row = main.findViewById(R.id.places_routes_list);
        assertEquals(0, count(list));
        // Five places at one point are written only after start, so they appear only if the
        // surprise button loads the places again.
        for (String id : new String[]{"a", "b", "c", "d", "e"}) {
            putPlace(id, "P" + id, 19.44, -99.13, 50, "1", id);
        }
        // Two presses show that repeating the surprise still gives four distinct suggestions out
        // of the five places loaded.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.surprise_button).performClick();
            // Waits 1700 ms of scheduled work so the reload and the suggestion list can finish.
            idleFor(1700);
            assertEquals(5, count(list));
            layout(row);
            // A set collapses duplicate names, so a repeated suggestion would leave fewer than
            // four entries.
            Set<CharSequence> names = new HashSet<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                names.add(((TextView) row.getChildAt(j).findViewById(R.id.suggestion_name)).getText());
            }
            assertEquals(4, names.size());
        }
    }

    @Test
    public void mapShowsMarkersCardsAndMovesTheCamera() {
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_map);
        idle();
        MapFragment map = map(main);
        assertFalse(map.isHidden());
        // Markers follow the order of the places, index 0 for Cafe Sol and 1 for Museo.
        Marker museo = map.googleMap.getMarkers().get(1);
        assertEquals("Cafe Sol Museo", map.googleMap.getMarkers().get(0).getTitle() + " " + museo.getTitle());
        ViewPager pager = main.findViewById(R.id.map_places_viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        // Choosing the second card moves the camera at once to Museo's latitude at zoom 8; after
        // 500 ms it zooms to 14.5 and opens Museo's info window, and both steps are asserted.
        pager.setCurrentItem(1);
        assertEquals("19.5326 8.0", camera(map));
        assertFalse(museo.isInfoWindowShown());
        idleFor(500);
        assertEquals("19.5326 14.5", camera(map));
        assertEquals(true, museo.isInfoWindowShown());

        // The location button centres the camera on the user's fix at zoom 13.5.
        main.findViewById(R.id.map_location_button).performClick();
        assertEquals(USER_LAT + " 13.5", camera(map));
    }

    @Test
    public void filterShowsOnlyMatchingPlacesAndCloses() {
        // Place c lies at Cafe Sol's coordinates but has affinity 30, below the minimum of 40 set
        // next, so it is filtered out by affinity alone.
        putPlace("c", "Disliked", 19.4342, -99.1386, 30, "3", "g3");
        MainActivity main = start();
        View overlay = main.findViewById(R.id.main_filter_container);
        filter(main, 5, 40);
        assertEquals("5 kms 40% - 100%", text(overlay, R.id.filter_label_distance) + " " + text(overlay, R.id.filter_label_affinity));
        main.findViewById(R.id.filter_done).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        RecyclerView list = main.findViewById(R.id.list);
        layout(list);
        // With 5 km and 40%, only Cafe Sol passes: Museo is 11.1 km away and c has 30%; the list,
        // the map markers and the card pager must all agree.
        assertEquals(1, count(list));
        assertEquals("Cafe Sol", text(list.getChildAt(0), R.id.place_list_name));
        assertEquals(1, map(main).googleMap.getMarkers().size());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.map_places_viewpager)).getAdapter().getCount());

        // The overlay closes through its close button, and a back press while it is open only
        // hides it without finishing the activity.
        main.findViewById(R.id.main_filter).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        main.findViewById(R.id.filter_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        main.findViewById(R.id.main_filter).performClick();
        main.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFilterThatLeavesNothingEmptiesListAndMap() {
        MainActivity main = start();
        // A distance limit of 0 leaves no place in range, even though a minimum affinity of 0
        // accepts every place.
        filter(main, 0, 0);
        main.findViewById(R.id.filter_done).performClick();
        assertEquals(0, count(main.findViewById(R.id.list)));
        assertEquals(0, map(main).googleMap.getMarkers().size());
    }

    @Test
    public void withNoFixYetNothingIsListedUntilOneArrivesThenDetailsOpen() {
        // A fresh empty map replaces the static places, so nothing loaded by an earlier test can
        // fill the list.
        MainActivity.places = new ArrayMap<>();
        // With no last known fix, the screen must list nothing, even after the surprise button is
        // pressed, until a fix arrives.
        MainActivity main = start(false);
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(0, count(list));
        main.findViewById(R.id.surprise_button).performClick();
        idleFor(1700);
        assertEquals(0, count(list));

        // Delivering a fix to the registered listeners is what finally lets the list fill.
        locationManager().simulateLocation(userLocation());
        idle();
        layout(list);
        assertEquals("Cafe Sol 593 mts 87% Cafe", row(list, 0));
        list.getChildAt(0).performClick();
        // The details activity is built from the intent the main screen started, so it gets the
        // same extras a real launch would.
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The distance label is filled asynchronously, so the test polls until it is not empty.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.place_details_distance).length() > 0);
        assertEquals("593 mts", text(details.getWindow().getDecorView(), R.id.place_details_distance));
    }

    @Test
    public void aRowReboundToAPlaceWithoutImageDropsTheOldPicture() {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.list);
        layout(list);
        // Row 0's holder is given a red picture, then rebound to place b, whose image is now
        // empty; the old picture must be cleared, or a reused row would show the wrong photo.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView image = holder.itemView.findViewById(R.id.place_list_image);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        MainActivity.places.get("b").setImage("");
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, 1);
        assertNull(image.getDrawable());
    }

    @Test
    public void placesLoadedBeforeTheMapIsReadyGetTheirMarkers() {
        MapFragment map = map(start());
        GoogleMap googleMap = map.googleMap;
        // Clearing the markers and nulling googleMap makes the reload happen as if the map were
        // not ready; onMapReady must then add markers for both loaded places.
        googleMap.clear();
        map.googleMap = null;
        map.reload();
        map.onMapReady(googleMap);
        assertEquals(2, googleMap.getMarkers().size());
    }

    @Test
    public void thePermissionIsAskedAgainAfterADenial() {
        // A rationale flag set to true stands for an earlier denial; without start() the
        // permission is not granted, so the activity must ask for it again with its own request
        // code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermissionsHelper.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    private static MainActivity start() {
        return start(true);
    }

    /** Starts the main screen with the location permission granted, and a last known fix or none. */
    private static MainActivity start(boolean lastKnownFix) {
        // The permission is granted before the activity is built, so the activity finds it at
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (lastKnownFix) {
            locationManager().setLastKnownLocation(GPS_PROVIDER, userLocation());
        }
        // Cleared because it is static: without this, a fix from an earlier test would carry over.
        MainActivity.lastLocation = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup so places and location are loaded before the test
        // checks anything.
        idle();
        return main;
    }

    private static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location userLocation() {
        Location location = new Location(GPS_PROVIDER);
        location.setLatitude(USER_LAT);
        location.setLongitude(USER_LNG);
        return location;
    }

    /**
     * Opens the filter overlay, checks that it shows, and sets the distance and minimum affinity;
     * apply makes the new start values take effect on both seekbars.
     */
    private static void filter(MainActivity main, int distance, int minAffinity) {
        main.findViewById(R.id.main_filter).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_filter_container).getVisibility());
        ((CrystalSeekbar) main.findViewById(R.id.filter_distance)).setMinStartValue(distance).apply();
        ((CrystalRangeSeekbar) main.findViewById(R.id.filter_affinity)).setMinStartValue(minAffinity).apply();
    }

    private static MapFragment map(MainActivity main) {
        // Relies on the map fragment being second in the fragment manager's list.
        return (MapFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    private static String camera(MapFragment map) {
        CameraPosition camera = map.googleMap.getCameraPosition();
        return camera.target.latitude + " " + camera.zoom;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return text(row, R.id.place_list_name) + " " + text(row, R.id.place_list_distance) + " "
                + text(row, R.id.custom_item_aff) + " " + text(row, R.id.place_list_category);
    }

    /**
     * Clicks row i, checks that the details screen was started, and returns its place_id,
     * is_liked, affinity and category_id extras; missing extras read as false and 0.
     */
    private static String details(MainActivity main, RecyclerView list, int i) {
        list.getChildAt(i).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("place_id") + " " + intent.getBooleanExtra("is_liked", false) + " "
                + intent.getIntExtra("affinity", 0) + " " + intent.getStringExtra("category_id");
    }
}
