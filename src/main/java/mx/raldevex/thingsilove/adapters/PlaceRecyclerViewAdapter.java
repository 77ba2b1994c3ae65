/*
 * Fills a scrolling list of places and opens a detail screen for the tapped one. The list is a
 * copy of the values of an ArrayMap, taken from MainActivity.places at construction or from a map
 * passed in later, so replacing it goes through setPlaces. Each bind sets the name, affinity, a
 * Picasso-loaded picture, a formatted distance and a category label and icon. It also captures the
 * place's id, like flag, affinity and category in a click listener that builds the detail Intent.
 * The category lookups are static, read the static context and are also called by other adapters.
 */
package mx.raldevex.thingsilove.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.MainActivity;
import mx.raldevex.thingsilove.activities.PlaceDetailsActivity;
import mx.raldevex.thingsilove.components.AffinityItem;
import mx.raldevex.thingsilove.model.Place;

public class PlaceRecyclerViewAdapter extends RecyclerView.Adapter<PlaceRecyclerViewAdapter.ViewHolder> {

    /**
     * Keeps the iteration order of the source ArrayMap, so a position indexes that order.
     */
    public List<Place> places;
    /**
     * Shared by every instance and by the static lookups. The first constructor sets it, and each
     * onCreateViewHolder overwrites it with the inflated row's context, which also starts the
     * detail activity.
     */
    public static Context context;

    public PlaceRecyclerViewAdapter(Context context) {
        PlaceRecyclerViewAdapter.context = context;
        places = new ArrayList<Place>(MainActivity.places.values());
    }

    /**
     * Leaves the static context as an earlier instance set it until onCreateViewHolder runs, and
     * that always comes before the first bind.
     */
    public PlaceRecyclerViewAdapter(ArrayMap<String, Place> list) {
        places = new ArrayList<Place>(list.values());
    }

    /**
     * Copies the map's values into a new list and rebinds all rows; the map itself is not kept.
     */
    public void setPlaces(ArrayMap<String, Place> list) {
        places = new ArrayList<Place>(list.values());
        notifyDataSetChanged();
    }

    @NonNull
    public static String getCategoryNameById(@NonNull String id) {
        String result;

        switch (id) {
            case "1":
                result = context.getResources().getString(R.string.general);
                break;
            case "2":
                result = context.getResources().getString(R.string.cafe);
                break;
            case "3":
                result = context.getResources().getString(R.string.bar);
                break;
            case "4":
                result = context.getResources().getString(R.string.snack);
                break;
            case "5":
                result = context.getResources().getString(R.string.restaurant);
                break;
            case "6":
                result = context.getResources().getString(R.string.culture);
                break;
            case "7":
                result = context.getResources().getString(R.string.shopping);
                break;
            case "8":
                result = context.getResources().getString(R.string.sports);
                break;
            case "9":
                result = context.getResources().getString(R.string.nightlife);
                break;
            case "10":
                result = context.getResources().getString(R.string.sleep);
                break;
            default:
                result = context.getResources().getString(R.string.general);
                break;
        }

        return result;
    }

    /**
     * Uses the same id table as getCategoryNameById but returns drawables, with the general icon
     * for unknown ids.
     */
    public static Drawable getCategoryIconById(@NonNull String id) {
        Drawable result;

        switch (id) {
            case "1":
                result = context.getResources().getDrawable(R.drawable.i_general);
                break;
            case "2":
                result = context.getResources().getDrawable(R.drawable.i_cafe);
                break;
            case "3":
                result = context.getResources().getDrawable(R.drawable.i_bar);
                break;
            case "4":
                result = context.getResources().getDrawable(R.drawable.i_snack);
                break;
            case "5":
                result = context.getResources().getDrawable(R.drawable.i_restaurant);
                break;
            case "6":
                result = context.getResources().getDrawable(R.drawable.i_culture);
                break;
            case "7":
                result = context.getResources().getDrawable(R.drawable.i_shopping);
                break;
            case "8":
                result = context.getResources().getDrawable(R.drawable.i_sports);
                break;
            case "9":
                result = context.getResources().getDrawable(R.drawable.i_nightlife);
                break;
            case "10":
                result = context.getResources().getDrawable(R.drawable.i_sleep);
                break;
            default:
                result = context.getResources().getDrawable(R.drawable.i_general);
                break;
        }

        return result;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false);
        context = view.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // These finals are read at bind time and captured by the click listener, so a tap sends
        // the values from that bind.
        final Place place = places.get(position);
        final String placeId = place.getId();
        final boolean isLiked = place.isIs_liked();
        final int affinity = place.getAffinity();
        final String categoryId = place.getCategory_id();

        holder.place = place;
        holder.name.setText(place.getName());
        holder.affinity.setProgress(place.getAffinity());

        // Only a non-empty URL starts a load. fit() waits until the ImageView has a size, then
        // scales the picture to fit inside it.
        if (place.getImage()!= null && !place.getImage().isEmpty()) {
            Picasso.get()
                    .load(place.getImage())
                    .fit().centerInside().noFade()
                    .into(holder.image);
        } else {
            // A recycled row drops the picture, or the pending load, of the place it showed before.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        // Distance is treated as kilometres. Zero hides the label. Below 1 it shows whole metres,
        // e.g. 0.35 gives "350 mts". From 1 up it shows one decimal, e.g. 2.36 gives "2.4 kms".
        // Locale.US keeps the dot as the decimal separator.
        if (place.getDistance() == 0) {
            holder.distance.setVisibility(View.GONE);
        } else if (place.getDistance() < 1) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(String.format(Locale.US, "%.0f mts", holder.place.getDistance() * 1000));
        } else {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(String.format(Locale.US, "%.1f kms", holder.place.getDistance()));
        }

        // A null category id is shown as category "1", while the click intent still sends the raw
        // id, which may be null.
        holder.category.setText(getCategoryNameById((place.getCategory_id() == null) ? "1" : place.getCategory_id()));
        holder.category.setCompoundDrawablesWithIntrinsicBounds(getCategoryIconById((place.getCategory_id() == null) ? "1" : place.getCategory_id()), null, null, null);

        // Setting a new listener on each bind replaces the one a recycled row held for its earlier
        // place.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlaceDetailsActivity.class);
                intent.putExtra("place_id", placeId);
                intent.putExtra("is_liked", isLiked);
                intent.putExtra("affinity", affinity);
                intent.putExtra("category_id", categoryId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final ImageView image;
        public final TextView name;
        public final AffinityItem affinity;
        public final TextView distance;
        public final TextView category;
        /**
         * Set on each bind to the place shown; the distance text reads through it.
         */
        public Place place;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = view.findViewById(R.id.place_list_image);
            name = view.findViewById(R.id.place_list_name);
            distance = view.findViewById(R.id.place_list_distance);
            affinity = view.findViewById(R.id.place_list_affinity);
            category = view.findViewById(R.id.place_list_category);
        }

        /**
         * Appends the displayed name to the default description.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }
    }
}
