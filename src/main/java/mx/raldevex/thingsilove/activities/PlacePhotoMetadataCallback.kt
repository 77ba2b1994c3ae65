package mx.raldevex.thingsilove.activities

import android.widget.ImageView

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.PlacePhotoMetadataResult

import mx.raldevex.thingsilove.R

/**
 * A class to listen for place photo metadata.
 *
 * @param <R> The type of the final result (always [PlacePhotoResult]).
 */
internal class PlacePhotoMetadataCallback<R : Result>(val activity: AddContributionActivity) :
        ResultCallback<PlacePhotoMetadataResult> {

    /**
     * Callback for when the query is complete.
     * If there is at least one photo, the scaled image download is started to retrieve the bitmap.
     *
     * @param photoMetadataResult A [PlacePhotoMetadataResult] containing
     * [com.google.android.gms.location.places.PlacePhotoMetadata] objects.
     */
    override fun onResult(photoMetadataResult: PlacePhotoMetadataResult) {
        // Only the first photo's metadata is used; when the place has no photos, nothing is
        // requested.
        if (photoMetadataResult.photoMetadata.count > 0) {
            val photo = photoMetadataResult.photoMetadata.get(0)
            if (photo != null) {
                // Get the image bitmap scaled to the size of the image view
                val scaledPhoto = photo.getScaledPhoto(
                        activity.googleApiClient,
                        activity.findViewById<ImageView>(mx.raldevex.thingsilove.R.id.add_contribution_image).width,
                        activity.findViewById<ImageView>(mx.raldevex.thingsilove.R.id.add_contribution_image).height)
                // The scaled photo arrives asynchronously in PlacePhotoCallback, which reaches the
                // image view through this callback's activity.
                scaledPhoto?.setResultCallback(PlacePhotoCallback<R>(this)) // Set callback
            }
        }

        // Release the metadata buffer so it returns to the pool of available objects.
        photoMetadataResult.photoMetadata.release()
    }
}
