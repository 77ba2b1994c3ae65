/*
 * Callback that reports whether a review download worked, with a message and the parsed reviews.
 */
package mx.raldevex.thingsilove.interfaces;

import java.util.ArrayList;

import mx.raldevex.thingsilove.model.GoogleReviewModel;

public interface GoogleCommentsManagerInterface {

    void didDownloadGoogleReviews(boolean success, String message, ArrayList<GoogleReviewModel> reviews);
}
