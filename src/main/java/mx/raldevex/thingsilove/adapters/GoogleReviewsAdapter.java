/*
 * Binds each GoogleReviewModel to a row showing the author, rating, relative time, text and, when
 * present, the profile photo. Rows come from item_google_review, and their view lookups are cached
 * in the holder. The row count follows the held list.
 */
package mx.raldevex.thingsilove.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.model.GoogleReviewModel;

/**
 * Shows Google reviews of a place, one row each. The list is held, not copied.
 */
public class GoogleReviewsAdapter extends RecyclerView.Adapter<GoogleReviewsAdapter.ViewHolder> {

    private ArrayList<GoogleReviewModel> reviews;

    public GoogleReviewsAdapter(ArrayList<GoogleReviewModel> reviews) {
        this.reviews = reviews;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_google_review, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoogleReviewModel review = reviews.get(position);
        holder.author.setText(review.getAuthorName());
        // String.valueOf turns the rating into text; setText given a bare int would look for a
        // string resource instead.
        holder.rating.setText(String.valueOf(review.getRating()));
        // Shown as the review carries it, with no date formatting here.
        holder.time.setText(review.getRelativeTimeDescription());
        holder.text.setText(review.getText());

        // The parser turns a missing photo into "", which Picasso is not asked to load.
        if (!review.getProfilePhotoUrl().isEmpty()) {
            // Loaded asynchronously; a newer request for the same view replaces an older one.
            Picasso.get().load(review.getProfilePhotoUrl()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /**
     * Holds the five views found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView author;
        TextView rating;
        TextView time;
        TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.review_image);
            author = itemView.findViewById(R.id.review_author);
            rating = itemView.findViewById(R.id.review_rating);
            time = itemView.findViewById(R.id.review_time);
            text = itemView.findViewById(R.id.review_text);
        }
    }
}
