// Stand-in for Groupie's ExpandableGroup: a parent item followed by its children while expanded.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup implements Group, Group.Observer {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private boolean expanded;
    private Observer observer;

    public ExpandableGroup(Group parent, boolean expanded) {
        this.parent = parent;
        this.expanded = expanded;
        if (parent instanceof ExpandableItem) {
            ((ExpandableItem) parent).setExpandableGroup(this);
        }
    }

    public void add(Group group) {
        group.setObserver(this);
        children.add(group);
        if (expanded) {
            onChanged();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onToggleExpanded() {
        expanded = !expanded;
        // Every change sends a plain onChanged, whereas Groupie reports the exact range of
        // children inserted or removed.
        onChanged();
    }

    private List<Group> shown() {
        List<Group> shown = new ArrayList<>();
        shown.add(parent);
        if (expanded) {
            shown.addAll(children);
        }
        return shown;
    }

    @Override
    public int getItemCount() {
        return Group.count(shown());
    }

    @Override
    public Item getItem(int position) {
        return Group.itemAt(shown(), position);
    }

    @Override
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }
}
