// Stand-in for Play services' PlacePhotoMetadataBuffer (not served): the photos of a place, in the service's order.
package com.google.android.gms.location.places;

import java.util.List;

public class PlacePhotoMetadataBuffer {

    private final List<PlacePhotoMetadata> photos;

    PlacePhotoMetadataBuffer(List<PlacePhotoMetadata> photos) {
        this.photos = photos;
    }

    public int getCount() {
        return photos.size();
    }

    public PlacePhotoMetadata get(int position) {
        return photos.get(position);
    }

    public void release() {
        photos.clear();
    }
}
