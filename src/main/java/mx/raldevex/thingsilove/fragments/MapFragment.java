/*
 * Pairs a Google map with a pager of place cards. reload takes places from the static
 * MainActivity.places map; configAdapter loads them into the pager and then calls fillMarkers.
 * fillMarkers adds one scaled category-icon marker per place, keyed by place id. The map arrives
 * asynchronously, so both the view setup and onMapReady reach fillMarkers, and only a call made
 * once both places and the map are set adds markers. Selecting a page zooms out toward that place,
 * then 500 ms later zooms in and opens its marker's info window. The location button and map
 * readiness both invoke the host's location callback.
 */
package mx.raldevex.thingsilove.fragments;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.MainActivity;
import mx.raldevex.thingsilove.adapters.PlacesPagerAdapter;
import mx.raldevex.thingsilove.model.Place;

public class MapFragment
        extends Fragment
        implements OnMapReadyCallback
{

    public interface MapFragmentInterface{
        void onMyLocationButtonTapped();
    }

    /**
     * Static, so every instance shares it, and each newInstance call replaces it.
     */
    private static MapFragmentInterface mapFragmentInterface;

    GoogleMap googleMap;
    SupportMapFragment supportMapFragment;
    private PlacesPagerAdapter placesPagerAdapter;
    private ArrayMap<String, Place> places;
    /**
     * Markers keyed by place id; the page listener uses them to open the info window of the
     * selected place.
     */
    private HashMap<String, Marker> mapaMarkers;
    private ViewPager vpPager;

    public MapFragment() {}

    public static MapFragment newInstance(MapFragmentInterface mapInterface) {
        mapFragmentInterface = mapInterface;
        return new MapFragment();
    }

    /**
     * If the view isn't created yet, configAdapter only logs. The stored places are then shown
     * when onCreateView calls configAdapter.
     */
    public void reload(){
        places = MainActivity.places;
        configAdapter();
    }

    private void configAdapter(){
        if( vpPager == null ) {
            Log.w("MapFragment", "El viewpager es null");
        } else {
            vpPager.setClipToPadding(false);
            // With clipping off, pages can draw into the pager's padding; page_margin sets the gap
            // between pages.
            vpPager.setPageMargin( getResources().getDimensionPixelSize(R.dimen.page_margin) );

            vpPager.setAdapter(placesPagerAdapter);
            placesPagerAdapter.setPlaces(places);
            // Every reload returns the pager to the first card.
            vpPager.setCurrentItem(0);

            fillMarkers();
        }
    }

    public void markUserLocation( LatLng latLng ){
        if( googleMap != null ) {
            // Always zooms to level 13.5, whatever the current zoom. Nothing happens before the
            // map is ready.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom( latLng, 13.5f));
        }
    }

    public void fillMarkers(){
        if( mapaMarkers == null ){
            mapaMarkers = new HashMap<>();
        }

        // Old entries are cleared even when the map isn't ready, so no stale marker stays mapped
        // to a place id.
        mapaMarkers.clear();

        if( places != null && googleMap != null ) {
            // Removes every marker already on the map so a refill doesn't duplicate them.
            googleMap.clear();
            for( Place place : places.values() ) {

                if( googleMap != null ) {
                    // The icon is read from the app's assets and scaled to 125 by 125 px, without
                    // keeping its aspect ratio.
                    Bitmap b = getBitmapFromAsset(getContext() ,place.getCategoryIcon(false));
                    Bitmap myBitmap = Bitmap.createScaledBitmap(b, 125, 125, false );

                    Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(place.getLocation().getLatitude(), place.getLocation().getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(myBitmap)));

                    marker.setTag(place);
                    marker.setTitle(place.getName());

                    // A later place with the same id replaces the earlier entry in the lookup map.
                    mapaMarkers.put(place.getId(), marker);
                }
            }
            // The pager is hidden in onCreateView and only shown here, after a fill with both
            // places and the map available.
            vpPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when the asset can't be opened. decodeStream also returns null for data it
     * can't decode.
     */
    public Bitmap getBitmapFromAsset(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map, container, false);
        FloatingActionButton FAB;
        FAB = view.findViewById(R.id.map_location_button);
        vpPager = view.findViewById(R.id.map_places_viewpager);
        // The pager adapter uses the host activity's fragment manager, so the context must be an
        // AppCompatActivity.
        placesPagerAdapter = new PlacesPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager());
        vpPager.setVisibility(View.GONE);

        // Runs after vpPager is assigned, so places stored by an earlier reload reach the pager at
        // once.
        configAdapter();

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                if( googleMap != null ) {
                    // The camera first pulls back to zoom 8 toward the selected place. The delayed
                    // step then zooms in to 14.5.
                    final LatLng latLng = new LatLng(places.valueAt(position).getLocation().getLatitude(), places.valueAt(position).getLocation().getLongitude());
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8));
                    Handler handler = new Handler();
                    // The delayed runnable reads places and mapaMarkers when it runs, 500 ms after
                    // the page was selected.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom( latLng, 14.5f));
                            // The marker may be absent if the markers were built before this place
                            // was loaded.
                            if( mapaMarkers.get(places.valueAt(position).getId()) != null ){
                                mapaMarkers.get(places.valueAt(position).getId()).showInfoWindow();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        FAB.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapFragmentInterface.onMyLocationButtonTapped();
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        supportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_mapa);
        // The map arrives asynchronously in onMapReady. Until then fillMarkers skips adding
        // markers, and onMapReady fills them.
        supportMapFragment.getMapAsync(this);

        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before fillMarkers runs, because fillMarkers checks this field before adding
        // markers.
        this.googleMap = googleMap;

        try {
            // Customise the styling of the base map using a JSON object defined in a raw resource
            boolean success = this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));

            if (!success) {
                Log.d("TAG", "Style parsing failed");
            }
        } catch (Resources.NotFoundException e) {
            Log.d("TAG", "Can't find map_style");
        }

        // Places loaded before the map was ready get their markers now.
        fillMarkers();

        // The host gets the same callback as the location button once the map is usable.
        mapFragmentInterface.onMyLocationButtonTapped();
    }
}
