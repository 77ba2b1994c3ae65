// Stand-in for Groupie's Item: one row with its layout, binding and grid span.
package com.xwray.groupie;

import android.view.View;

public abstract class Item<VH extends ViewHolder> implements Group {
    public abstract void bind(VH viewHolder, int position);

    public abstract int getLayout();

    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @SuppressWarnings("unchecked")
    public VH createViewHolder(View itemView) {
        return (VH) new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        return this;
    }

    /**
     * The observer is ignored here, whereas Groupie's item keeps it to report its own changes.
     */
    @Override
    public void setObserver(Observer observer) {
        // A single item never changes its count.
    }
}
