/*
 * Shows every loaded place in a vertical list and up to four random "surprise" places in a
 * horizontal list. Places come from the static MainActivity.places map when the host calls reload.
 * reload pushes them into the main adapter if the view exists and redraws the random picks. The
 * surprise button plays a loading animation for 1.7 s, then reshuffles the picks, or asks the
 * listener when no places are loaded. The main adapter is built in onCreate so it survives view
 * recreation; the suggestion list and its adapter are rebuilt in each onCreateView.
 */
package mx.raldevex.thingsilove.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.MainActivity;
import mx.raldevex.thingsilove.adapters.PlaceRecyclerViewAdapter;
import mx.raldevex.thingsilove.adapters.SuggestionsRecyclerViewAdapter;
import mx.raldevex.thingsilove.model.Place;

public class HomeFragment extends Fragment {

    private RecyclerView recyclerView;
    private CircularProgressButton surpriseButton;
    /**
     * Static, so the listener from the latest newInstance call serves every instance.
     */
    private static HomeListener listener;
    private ArrayMap<String, Place> places;
    private List<Place> randomPlaces;
    private RecyclerView suggestionsRecyclerView;
    private SuggestionsRecyclerViewAdapter suggestionsAdapter;
    private PlaceRecyclerViewAdapter placesAdapter;
    private TextView surpriseLabel;

    public static HomeFragment newInstance(HomeListener homeListener) {
        listener = homeListener;
        return new HomeFragment();
    }

    /**
     * Before onCreateView, recyclerView is null and only the field is updated. setRandomPlaces
     * runs either way: it needs places to be non-null, plus randomPlaces and suggestionsAdapter,
     * which onCreateView creates.
     */
    public void reload(){
        places = MainActivity.places;

        if( recyclerView != null ){
            placesAdapter.setPlaces(places);
        }

        setRandomPlaces();
    }

    /**
     * This method and showSurpriseMePlaces touch view fields directly, so both need onCreateView
     * to have run.
     */
    public void hideSurpriseMePlaces() {
        suggestionsRecyclerView.setVisibility(View.GONE);
        surpriseLabel.setVisibility(View.GONE);
    }

    public void showSurpriseMePlaces() {
        suggestionsRecyclerView.setVisibility(View.VISIBLE);
        surpriseLabel.setVisibility(View.VISIBLE);
    }

    private void setRandomPlaces(){
        if( !places.isEmpty() ){

            Random ran;
            int limit;
            Place place;

            ran = new Random();
            // The count is min(4, size): with 2 places both are picked, and with 10 places 4 are
            // picked.
            limit = 4 > places.size() ? places.size() : 4;
            randomPlaces.clear();

            // Pick distinct places at random until the limit is reached
            for(int i = 0; i < limit; ){
                place = places.valueAt(ran.nextInt(places.size()));
                if( !randomPlaces.contains( place ) ){
                    randomPlaces.add( place );
                    i++;
                }
            }

            // The refilled randomPlaces list is handed to the adapter, and the adapter is
            // reattached so the horizontal list redraws.
            suggestionsAdapter.setPlaces(randomPlaces);
            suggestionsRecyclerView.setAdapter(suggestionsAdapter);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with an empty map; reload later passes in the real places through setPlaces.
        placesAdapter = new PlaceRecyclerViewAdapter( new ArrayMap<String, Place>() );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        randomPlaces = new ArrayList<>();

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter( placesAdapter );

        surpriseButton = view.findViewById(R.id.surprise_button);
        suggestionsRecyclerView = view.findViewById(R.id.places_routes_list);
        surpriseLabel = view.findViewById(R.id.home_surprise_me_label);

        suggestionsAdapter = new SuggestionsRecyclerViewAdapter(randomPlaces);

        LinearLayoutManager horizontalManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        suggestionsRecyclerView.setHasFixedSize(true);
        suggestionsRecyclerView.setLayoutManager(horizontalManager);

        // A tap during a fling stops the scroll. Returning false means the touch isn't intercepted
        // and still reaches the items.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                            rv.stopScroll();
                        }
                }
                return false;
            }
        });

        // The Handler is created on the main thread, so the delayed runnable also runs on the UI
        // thread.
        final Handler handler = new Handler();

        surpriseButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                surpriseButton.startAnimation();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        surpriseButton.revertAnimation();
                        // places is null until reload first runs; in that case, or with an empty
                        // map, the host is asked through onRandomClick.
                        if( places != null && !places.isEmpty() ){
                            setRandomPlaces();
                        } else {
                            listener.onRandomClick();
                        }
                    }
                }, 1700);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DEBUG", "onDestroy");
        // Detaching the adapter drops the list's reference to placesAdapter, which this fragment
        // keeps across view recreation.
        recyclerView.setAdapter(null);
    }

    public interface HomeListener {
        void onRandomClick();
    }
}
