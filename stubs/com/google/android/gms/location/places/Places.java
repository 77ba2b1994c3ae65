// Stand-in for Play services' Places entry point (not served): its GeoDataApi answers from the Places web service.
package com.google.android.gms.location.places;

public class Places {

    public static final GeoDataApi GeoDataApi = new GeoDataApi();
}
