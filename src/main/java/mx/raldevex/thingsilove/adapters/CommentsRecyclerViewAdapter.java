/*
 * Binds each Comment to a row showing the author's name, the text, the formatted date and, when
 * one is set, the author's picture. Rows are inflated from item_comment, and the view holder
 * caches their lookups. The row count always follows the held list's current size.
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

import java.util.List;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.model.Comment;

/**
 * Shows the comments of a place, one row each. The list is held, not copied.
 */
public class CommentsRecyclerViewAdapter extends RecyclerView.Adapter<CommentsRecyclerViewAdapter.ViewHolder> {

    private List<Comment> comments;

    public CommentsRecyclerViewAdapter(List<Comment> comments) {
        this.comments = comments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Comment comment = comments.get(position);
        holder.name.setText(comment.name);
        holder.text.setText(comment.text);
        holder.date.setText(comment.getFormattedDate());

        // Picasso is only asked to load non-null, non-empty image strings.
        if (comment.image != null && !comment.image.isEmpty()) {
            // Picasso loads the image asynchronously into this row's view and cancels any earlier
            // request made for the same view.
            Picasso.get().load(comment.image).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Looks up the four views once per row, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView text;
        TextView date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.comment_image);
            name = itemView.findViewById(R.id.comment_name);
            text = itemView.findViewById(R.id.comment_text);
            date = itemView.findViewById(R.id.comment_date);
        }
    }
}
