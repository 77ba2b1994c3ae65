// Stand-in for Groupie's Group: a run of items that can tell one observer it changed.
package com.xwray.groupie;

import java.util.List;

public interface Group {
    /**
     * Groupie registers GroupDataObservers that are told of inserts, removals and moves, but this
     * one hears only onChanged.
     */
    interface Observer {
        void onChanged();
    }

    int getItemCount();

    Item getItem(int position);

    void setObserver(Observer observer);

    static int count(List<? extends Group> groups) {
        int count = 0;
        for (Group group : groups) {
            count += group.getItemCount();
        }
        return count;
    }

    static Item itemAt(List<? extends Group> groups, int position) {
        for (Group group : groups) {
            if (position < group.getItemCount()) {
                return group.getItem(position);
            }
            position -= group.getItemCount();
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }
}
