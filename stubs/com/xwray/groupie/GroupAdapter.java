// Stand-in for Groupie's GroupAdapter: lists the items of its groups and refreshes when a group changes.
package com.xwray.groupie;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> implements Group.Observer {
    private final List<Group> groups = new ArrayList<>();
    private int spanCount = 1;
    /** The item whose view type was asked last; RecyclerView creates its holder next. */
    private Item lastTypeItem;

    public void add(Group group) {
        group.setObserver(this);
        groups.add(group);
        notifyDataSetChanged();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItem(position).getSpanSize(spanCount, position);
            }
        };
    }

    public Item getItem(int position) {
        return Group.itemAt(groups, position);
    }

    @Override
    public int getItemCount() {
        return Group.count(groups);
    }

    @Override
    public int getItemViewType(int position) {
        lastTypeItem = getItem(position);
        return lastTypeItem.getLayout();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses only lastTypeItem, whereas Groupie also searches all items for this layout when
        // that item doesn't match.
        return (VH) lastTypeItem.createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(VH holder, int position) {
        getItem(position).bind(holder, position);
    }

    @Override
    public void onChanged() {
        // Redraws the whole list, where Groupie notifies only the affected range.
        notifyDataSetChanged();
    }
}
