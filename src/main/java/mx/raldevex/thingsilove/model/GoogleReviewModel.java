/*
 * Builds review models from a reviews array by index, in array order. Each field is read with the
 * lenient opt accessors, so a partial review still yields a model, and only the getters below
 * expose it.
 */
package mx.raldevex.thingsilove.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import mx.raldevex.thingsilove.util.PrivateAPI;

/**
 * A review of a place from the Places web service. The keys are those of
 * PrivateAPI.GoogleReviewModel.
 */
public class GoogleReviewModel {

    private String authorName;
    private String authorUrl;
    private String language;
    private String profilePhotoUrl;
    private int rating;
    private String relativeTimeDescription;
    private String text;

    /**
     * One model per review object. Missing keys give "" or 0; an element that is not an object
     * throws JSONException.
     */
    public static ArrayList<GoogleReviewModel> parseIntoArrayModel(JSONArray array) throws JSONException {
        ArrayList<GoogleReviewModel> models = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Unlike the field reads, this strict getter fails the whole call when any element is
            // not an object, so callers never get a partial list.
            JSONObject review = array.getJSONObject(i);
            GoogleReviewModel model = new GoogleReviewModel();
            model.authorName = review.optString(PrivateAPI.GoogleReviewModel.authorNameKey);
            model.authorUrl = review.optString(PrivateAPI.GoogleReviewModel.authorUrlKey);
            model.language = review.optString(PrivateAPI.GoogleReviewModel.languageKey);
            model.profilePhotoUrl = review.optString(PrivateAPI.GoogleReviewModel.profilePhotoUrlKey);
            // optInt converts numbers and numeric strings and truncates fractions, e.g. 4.5 or "4"
            // gives 4; anything else, like "five", gives 0.
            model.rating = review.optInt(PrivateAPI.GoogleReviewModel.ratingKey);
            model.relativeTimeDescription = review.optString(PrivateAPI.GoogleReviewModel.relativeTimeDescriptionKey);
            model.text = review.optString(PrivateAPI.GoogleReviewModel.textKey);
            models.add(model);
        }
        return models;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public int getRating() {
        return rating;
    }

    public String getRelativeTimeDescription() {
        return relativeTimeDescription;
    }

    public String getText() {
        return text;
    }
}
