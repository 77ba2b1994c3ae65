/*
 * Shows one place as a list card. The fragment carries only a place id in its arguments. When its
 * view is built, it looks the place up in the shared MainActivity.places collection and fills the
 * name, affinity, image, distance and category views. Tapping the card opens PlaceDetailsActivity
 * with the place id and a few of its values. Create it through newInstance so the id is present.
 * If no place is found, the layout stays as inflated and has no click handling.
 */
package mx.raldevex.thingsilove.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.MainActivity;
import mx.raldevex.thingsilove.activities.PlaceDetailsActivity;
import mx.raldevex.thingsilove.adapters.PlaceRecyclerViewAdapter;
import mx.raldevex.thingsilove.components.AffinityItem;
import mx.raldevex.thingsilove.model.Place;

/**
 * Holds the bound views and the resolved place for a single card.
 */
public class PlaceItemFragment extends Fragment {

    private ImageView image;
    private TextView name, distance, category;
    private AffinityItem affinity;
    private Place place;

    /**
     * Stores the id under "place_id", the same key readBundle reads back.
     */
    public static PlaceItemFragment newInstance(String placeId) {
        Bundle args = new Bundle();
        args.putString("place_id", placeId);
        PlaceItemFragment fragment = new PlaceItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resolves the place when the view is created, not when the fragment is made, so the place
     * must already be in MainActivity.places by then. A null bundle leaves place unchanged.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            this.place = MainActivity.places.get(bundle.getString("place_id"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.item_place, container, false);

        image = view.findViewById(R.id.place_list_image);
        name = view.findViewById(R.id.place_list_name);
        distance = view.findViewById(R.id.place_list_distance);
        affinity = view.findViewById(R.id.place_list_affinity);
        category = view.findViewById(R.id.place_list_category);

        // Runs after the views are bound and before they are filled, because filling depends on
        // place.
        readBundle(getArguments());

        if (place != null) {
            name.setText(place.getName());
            affinity.setProgress(place.getAffinity());

            Picasso.get()
                    .load(place.getImage())
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(image);

            // Distance is in kilometres. Below 1 it is shown in whole metres, so 0.4567 becomes
            // "457 mts"; otherwise with one decimal, so 12.34 becomes "12.3 kms". Locale.US keeps
            // the decimal point a dot.
            if(place.getDistance() < 1) {
                distance.setText(String.format(Locale.US,"%.0f mts", (place.getDistance() * 1000)));
            } else {
                distance.setText(String.format(Locale.US,"%.1f kms", place.getDistance()));
            }

            // Category name and icon come from the adapter's static helpers, used only once its
            // static context is set. Otherwise the category view keeps its layout content.
            if (PlaceRecyclerViewAdapter.context != null) {
                category.setText(PlaceRecyclerViewAdapter.getCategoryNameById(place.getCategory_id()));
                category.setCompoundDrawablesWithIntrinsicBounds(PlaceRecyclerViewAdapter.getCategoryIconById(place.getCategory_id()), null ,null, null);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getContext(), PlaceDetailsActivity.class);
                    intent.putExtra("place_id", place.getId());
                    intent.putExtra("is_liked", place.isIs_liked());
                    intent.putExtra("affinity", place.getAffinity());
                    intent.putExtra("category_id", place.getCategory_id());

                    getContext().startActivity(intent);
                }
            });
        }

        return view;
    }



}
