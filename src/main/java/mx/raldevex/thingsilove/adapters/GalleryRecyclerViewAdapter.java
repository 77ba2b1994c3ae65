/*
 * Shows a place's photos, inflating one item_gallery row per URL and loading its image with
 * Picasso. The row count follows the held list's size.
 */
package mx.raldevex.thingsilove.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mx.raldevex.thingsilove.R;

/**
 * Shows the photos of a place, one image per URL. The list is held, not copied.
 */
public class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<GalleryRecyclerViewAdapter.ViewHolder> {

    private List<String> urls;

    /**
     * googleId names the place the photos belong to; the rows need only the URLs.
     */
    public GalleryRecyclerViewAdapter(String googleId, List<String> urls) {
        this.urls = urls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each position maps to one URL; Picasso loads it asynchronously and replaces any earlier
        // request for the same view.
        Picasso.get().load(urls.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Caches the one image view, so binding skips the layout lookup.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery_image);
        }
    }
}
