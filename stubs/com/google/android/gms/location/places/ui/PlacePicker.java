// Stand-in for Play services' PlacePicker (not served): the picker's intent and the place it picked. The
// picker's result intent carries the picked place's id in the extra "place_id" (put it there when answering
// startActivityForResult, as the user's pick would); getPlace gives a Place with that id only (its name,
// address and location come from Places.GeoDataApi.getPlaceById).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static Place getPlace(Context context, Intent data) {
        return new Place(data.getStringExtra("place_id"), null, null, null);
    }

    public static class IntentBuilder {

        /**
         * Ignores the activity and declares no Play services exceptions, unlike the library's
         * build.
         */
        public Intent build(Activity activity) {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
        }
    }
}
