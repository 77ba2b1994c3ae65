// Stand-in for Groupie's ExpandableItem: an item told which group it expands.
package com.xwray.groupie;

public interface ExpandableItem {
    void setExpandableGroup(ExpandableGroup onToggleListener);
}
