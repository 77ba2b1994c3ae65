/*
 * Fetches a place's reviews from the Places details service on a background thread and passes them
 * to a callback. getPlaceGoogleReviews builds a GET request and starts the task. doInBackground
 * sends it through NetworkManager. onPostExecute reads result.reviews into GoogleReviewModel
 * objects and reports success, or reports a failure with a message. An AsyncTask instance can only
 * be executed once, so each request needs a new manager.
 */
package mx.raldevex.thingsilove.managers;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import mx.raldevex.thingsilove.interfaces.GoogleCommentsManagerInterface;
import mx.raldevex.thingsilove.model.GoogleReviewModel;
import mx.raldevex.thingsilove.model.RequestPackage;
import mx.raldevex.thingsilove.util.PrivateAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCommentsManager extends AsyncTask<RequestPackage, Void, String> {

    private static final String TAG = "GoogleCommentsManager";

    /**
     * Set in the constructor; it receives exactly one report for each task that completes.
     */
    GoogleCommentsManagerInterface googleCommentsManagerInterface;

    public GoogleCommentsManager(GoogleCommentsManagerInterface googleCommentsManagerInterface) {
        this.googleCommentsManagerInterface = googleCommentsManagerInterface;
    }

    public void getPlaceGoogleReviews(String placeId) {
        // The base URL ends with a slash, so the endpoint path is appended directly.
        final String placeAPI = PrivateAPI.placesApiUrl() + "details/json";
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setMethod("GET");
        requestPackage.setUri(placeAPI);
        requestPackage.setParam("placeid", placeId);
        // Asks only for the review field, so the response's result object holds just the reviews.
        requestPackage.setParam("fields", "review");
        requestPackage.setParam("key", "YOUR_GOOGLE_PLACES_API_KEY");
        execute(requestPackage);
    }

    @Override
    protected String doInBackground(RequestPackage... params) {
        String response = null;
        try {
            // Only the first package is sent. An IOException leaves response null, which
            // onPostExecute reports as a failure with the message "error".
            response = NetworkManager.simpleRequest(params[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        JSONArray responseArrayNeeded = null;
        if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                JSONObject placeDetails = response.getJSONObject("result");
                // A place with no reviews key makes getJSONArray throw, so that case also goes to
                // the failure branch.
                responseArrayNeeded = placeDetails.getJSONArray("reviews");
                ArrayList<GoogleReviewModel> googleReviewModels = GoogleReviewModel.parseIntoArrayModel(responseArrayNeeded);
                // "ALLOK" is the message that marks success.
                googleCommentsManagerInterface.didDownloadGoogleReviews(true, "ALLOK", googleReviewModels);
            } catch (JSONException e) {
                // sucedio un error en el parseo (e.g. an unknown place has no result): reported as a failure
                e.printStackTrace();
                googleCommentsManagerInterface.didDownloadGoogleReviews(false, e.getMessage(), null);
            }
        } else {
            // error en la respuesta
            googleCommentsManagerInterface.didDownloadGoogleReviews(false, "error", null);
        }
    }
}
