/*
 * Converts the documents of a Firestore query over a user's contributions into a list of models,
 * reading each field through the key constants of PrivateAPI. The list keeps no link to the
 * snapshot, and callers see only each place's name and whether it was approved.
 */
package mx.raldevex.thingsilove.model;

import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import mx.raldevex.thingsilove.util.PrivateAPI;

/**
 * A place proposed by the user, read from users/{uid}/contributions. The keys are those of
 * PrivateAPI.ContributionModel.
 */
public class ContributionModel {

    private String id;
    private String uid;
    private String google_id;
    private GeoPoint location;
    private String street;
    private String name;
    private String image;
    private String description;
    private String comments;
    private String category_id;
    private boolean activado;

    /**
     * One model per document, in the snapshot's order. id is the document id, and a missing
     * activado counts as not approved.
     */
    public static ArrayList<ContributionModel> parseIntoArrayModel(QuerySnapshot snapshot) {
        ArrayList<ContributionModel> models = new ArrayList<>();
        for (QueryDocumentSnapshot document : snapshot) {
            ContributionModel model = new ContributionModel();
            model.id = document.getId();
            // Each field is read untyped and then cast. A missing field leaves null, while a field
            // stored with another type throws ClassCastException and stops the whole parse, so no
            // list is returned.
            model.uid = (String) document.get(PrivateAPI.ContributionModel.uidKey);
            model.google_id = (String) document.get(PrivateAPI.ContributionModel.googleIdKey);
            model.location = (GeoPoint) document.get(PrivateAPI.ContributionModel.locationKey);
            model.street = (String) document.get(PrivateAPI.ContributionModel.streetKey);
            model.name = (String) document.get(PrivateAPI.ContributionModel.nameKey);
            model.image = (String) document.get(PrivateAPI.ContributionModel.imageKey);
            model.description = (String) document.get(PrivateAPI.ContributionModel.descriptionKey);
            model.comments = (String) document.get(PrivateAPI.ContributionModel.commentsKey);
            model.category_id = (String) document.get(PrivateAPI.ContributionModel.categoryIdKey);
            // Boolean.TRUE.equals also turns any non-Boolean value into false, e.g. the string
            // "true" gives false, and it never throws on null.
            model.activado = Boolean.TRUE.equals(document.get(PrivateAPI.ContributionModel.activadoKey));
            models.add(model);
        }
        return models;
    }

    public String getName() {
        return name;
    }

    public boolean getActivado() {
        return activado;
    }
}
