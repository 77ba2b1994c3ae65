// Stand-in for Play services' PlacePhotoMetadata (not served): one photo reference of the Places web service;
// getScaledPhoto downloads it and scales it down to fit the size asked (a size of 0 keeps it as it is).
package com.google.android.gms.location.places;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class PlacePhotoMetadata {

    private final String reference;

    PlacePhotoMetadata(String reference) {
        this.reference = reference;
    }

    /**
     * The client is ignored, and the photo is fetched straight from the web service when await()
     * runs.
     */
    public PendingResult<PlacePhotoResult> getScaledPhoto(GoogleApiClient client, final int width, final int height) {
        return new PlacesRequest<PlacePhotoResult>() {
            @Override
            public PlacePhotoResult await() {
                try (InputStream in = get("photo?photoreference=" + URLEncoder.encode(reference, "UTF-8"))) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return new PlacePhotoResult(ERROR, null);
                    }
                    float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                    if (scale > 0 && scale < 1) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                    }
                    return new PlacePhotoResult(Status.RESULT_SUCCESS, bitmap);
                } catch (IOException e) {
                    return new PlacePhotoResult(ERROR, null);
                }
            }
        };
    }
}
