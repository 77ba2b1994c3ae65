/*
 * Pages through places with one PlaceItemFragment per place, each built from the id at that index
 * of the map given to setPlaces.
 */
package mx.raldevex.thingsilove.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;

import mx.raldevex.thingsilove.fragments.PlaceItemFragment;
import mx.raldevex.thingsilove.model.Place;

public class PlacesPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayMap<String, Place> places;

    public PlacesPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPlaces(ArrayMap<String, Place> values) {
        places = values;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return PlaceItemFragment.newInstance(places.valueAt(position).getId());
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes notifyDataSetChanged rebuild all pages, so a new map
        // replaces the old fragments.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Zero pages until setPlaces supplies a map.
        return (places != null) ? places.size() : 0;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 93% of the width, leaving part of the next page visible.
        return 0.93f;
    }
}
