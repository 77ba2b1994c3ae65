package mx.raldevex.thingsilove.activities

import android.widget.ImageView

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.places.PlacePhotoResult

import mx.raldevex.thingsilove.R

/**
 * [ResultCallback] for getting information from [PlacePhotoResult] object.
 */
internal class PlacePhotoCallback<R : Result>(val owner: PlacePhotoMetadataCallback<R>) : ResultCallback<PlacePhotoResult> {

    /**
     * Callback for when [PlacePhotoResult] is available.
     * Successful results will contain the image, which is then shown in the contribution image view.
     *
     * @param placePhotoResult A [PlacePhotoResult] containing
     * the [Bitmap] and its attributions.
     */
    override fun onResult(placePhotoResult: PlacePhotoResult) {
        val status = placePhotoResult.status
        // On failure the image view keeps whatever it already showed, and nothing is reported to
        // the user.
        if (status.isSuccess) {
            // Get image
            owner.activity.findViewById<ImageView>(mx.raldevex.thingsilove.R.id.add_contribution_image)
                    .setImageBitmap(placePhotoResult.bitmap)
        }
    }
}
