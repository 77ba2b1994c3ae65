/*
 * Shows categories as icon-and-name rows and keeps at most one of them marked selected. Row labels
 * and icons come from the static lookups of PlaceRecyclerViewAdapter, which read that class's
 * static context, so that context must be set before these rows bind. A tap changes the selected
 * flags on the shared list items and then rebinds every row so the dimming follows.
 */
package mx.raldevex.thingsilove.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.model.Category;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.ViewHolder> {

    private List<Category> categories;
    private static Context context;
    /**
     * Holds the last tapped category, whether the tap turned it on or off; its selected flag tells
     * which.
     */
    public Category selectedCategory;

    public interface CategorySelectorListener {

        void onCategoryClick(String category);
    }

    public CategoryRecyclerViewAdapter(List<Category> items) {
        categories = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);

        context = view.getContext();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Category category = categories.get(position);

        holder.name.setText(PlaceRecyclerViewAdapter.getCategoryNameById(category.id));
        holder.image.setImageDrawable(PlaceRecyclerViewAdapter.getCategoryIconById(category.id));

        // A selected row shows its icon at full opacity; any other row shows it at 20%.
        if (category.selected) {
            holder.image.setAlpha(1f);
        } else {
            holder.image.setAlpha(0.2f);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every other item and flips the tapped one: with B selected, tapping B
                // leaves none selected, and tapping C leaves only C.
                for (Category c : categories) {
                    if (c != category) {
                        c.selected = false;
                    } else {
                        c.selected = !(c.selected);
                    }
                }

                selectedCategory = category;

                // Rebinds all rows, because the row that lost its selection also needs its alpha
                // redrawn.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView image;
        public final TextView name;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            image = view.findViewById(R.id.category_icon);
            name = view.findViewById(R.id.category_name);
        }
    }
}
