/*
 * Shows suggested places as rows of a name and picture, and a click on a row opens
 * PlaceDetailsActivity for that place. setPlaces swaps the list and rebinds everything. Each bind
 * fills the row's image or clears it, and sets a new click listener that captures the place now
 * shown, so recycled rows never keep data from an earlier place.
 */
package mx.raldevex.thingsilove.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.PlaceDetailsActivity;
import mx.raldevex.thingsilove.model.Place;

/**
 * Shows the "surprise me" suggestions in a horizontal row, and a click on one opens
 * PlaceDetailsActivity. The list is held, not copied, so HomeFragment can refill the same list.
 */
public class SuggestionsRecyclerViewAdapter extends RecyclerView.Adapter<SuggestionsRecyclerViewAdapter.ViewHolder> {

    private List<Place> places;

    public SuggestionsRecyclerViewAdapter(List<Place> places) {
        this.places = places;
    }

    /**
     * Holds the given list and rebinds every row. The list may be the one already held.
     */
    public void setPlaces(List<Place> places) {
        // Assigning the same list again is harmless; the notify that follows makes new contents
        // show.
        this.places = places;
        // Rebinds every row, since no finer change information is available here.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Place place = places.get(position);
        holder.name.setText(place.getName());

        // Picasso is only asked to load non-null, non-empty image strings.
        if (place.getImage() != null && !place.getImage().isEmpty()) {
            Picasso.get()
                    .load(place.getImage())
                    .fit().centerCrop()
                    .into(holder.image);
        } else {
            // A recycled row drops the picture, or the pending load, of the place it showed before.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        // Sends the same extras as PlaceRecyclerViewAdapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, PlaceDetailsActivity.class);
                intent.putExtra("place_id", place.getId());
                intent.putExtra("is_liked", place.isIs_liked());
                intent.putExtra("affinity", place.getAffinity());
                intent.putExtra("category_id", place.getCategory_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the held list at each call, so it follows refills made through setPlaces.
        return places.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.suggestion_image);
            name = itemView.findViewById(R.id.suggestion_name);
        }
    }
}
