// Stand-in for Groupie's Kotlin view holder: its item view is the LayoutContainer's container view.
package com.xwray.groupie.kotlinandroidextensions;

import org.jetbrains.annotations.NotNull;
import android.view.View;

import kotlinx.android.extensions.LayoutContainer;

public class ViewHolder extends com.xwray.groupie.ViewHolder implements LayoutContainer {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    @NotNull
    @Override
    public View getContainerView() {
        return itemView;
    }
}
