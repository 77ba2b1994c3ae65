// Stand-in for Play services' GeoDataApi (not served): a place and its photo list from the Places web service's
// details; the client handed in is not needed.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {

    /**
     * Takes a single id, unlike the library's getPlaceById, which takes any number of ids.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String placeId) {
        return new PlacesRequest<PlaceBuffer>() {
            @Override
            public PlaceBuffer await() {
                List<Place> places = new ArrayList<>();
                try {
                    JSONObject result = details(placeId, "name,formatted_address,geometry");
                    JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                    places.add(new Place(placeId, result.getString("name"), result.getString("formatted_address"),
                            new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                    return new PlaceBuffer(Status.RESULT_SUCCESS, places);
                } catch (IOException | JSONException e) {
                    return new PlaceBuffer(ERROR, new ArrayList<Place>());
                }
            }
        };
    }

    public PendingResult<PlacePhotoMetadataResult> getPlacePhotos(GoogleApiClient client, final String placeId) {
        return new PlacesRequest<PlacePhotoMetadataResult>() {
            @Override
            public PlacePhotoMetadataResult await() {
                List<PlacePhotoMetadata> photos = new ArrayList<>();
                try {
                    // A place without photos has no "photos" field.
                    JSONArray array = details(placeId, "photos").optJSONArray("photos");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        photos.add(new PlacePhotoMetadata(array.getJSONObject(i).getString("photo_reference")));
                    }
                    return new PlacePhotoMetadataResult(Status.RESULT_SUCCESS, new PlacePhotoMetadataBuffer(photos));
                } catch (IOException | JSONException e) {
                    return new PlacePhotoMetadataResult(ERROR, new PlacePhotoMetadataBuffer(new ArrayList<PlacePhotoMetadata>()));
                }
            }
        };
    }
}
