/*
 * Holds one place as a Firestore-mapped bean and adds two behaviours built on its fields: choosing
 * an asset icon from the category id, and handing the name and address to another app. Firestore
 * derives property names from the accessors, so the underscored ones such as getCategory_id and
 * getGoogle_id map to the stored keys category_id and google_id. Renaming an accessor renames the
 * key it reads and writes.
 */
package mx.raldevex.thingsilove.model;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.firestore.GeoPoint;

/**
 * A place as stored in Firestore. The no-arg constructor and the getters and setters let
 * toObject fill it and set write it.
 */
public class Place {

    private String id;
    private String name;
    private String image;
    private String description;
    private String category;
    private String category_id;
    private String street;
    private String suburb;
    private String schedule;
    private GeoPoint location;
    private String google_id;
    private boolean is_liked;
    private int affinity;
    private double distance;

    public Place() {
    }

    /**
     * Asset path of the category icon, e.g. "icons/cafe.png", or "icons/cafe_selected.png" when
     * selected. Ids follow PlaceRecyclerViewAdapter, and unknown or null ids give general.
     */
    public String getCategoryIcon(boolean selected) {
        String name;

        // A null id is switched on as "1". No case matches "1", so it takes the general icon like
        // any unlisted id such as "11"; switching on null itself would throw NullPointerException.
        switch (category_id == null ? "1" : category_id) {
            case "2":
                name = "cafe";
                break;
            case "3":
                name = "bar";
                break;
            case "4":
                name = "snack";
                break;
            case "5":
                name = "restaurant";
                break;
            case "6":
                name = "culture";
                break;
            case "7":
                name = "shopping";
                break;
            case "8":
                name = "sports";
                break;
            case "9":
                name = "nightlife";
                break;
            case "10":
                name = "sleep";
                break;
            default:
                name = "general";
                break;
        }

        // Example: category_id "3" with selected true gives "icons/bar_selected.png"; with
        // selected false it gives "icons/bar.png".
        return "icons/" + name + (selected ? "_selected" : "") + ".png";
    }

    /**
     * Sends the name and address ("street, suburb") as plain text through the app chooser.
     */
    public void share(Context context) {
        // ACTION_SEND with a text/plain type lets any text-sharing app answer. The chooser, titled
        // with the place name, asks the user to pick one each time rather than using a default.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // For name "Cafe", street "Madero 1" and suburb "Centro" the text is "Cafe", a newline,
        // then "Madero 1, Centro".
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + street + ", " + suburb);
        context.startActivity(Intent.createChooser(intent, name));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    /**
     * Named so that Firestore reads this boolean property as is_liked; a getter named isLiked
     * would map to liked instead.
     */
    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getAffinity() {
        return affinity;
    }

    public void setAffinity(int affinity) {
        this.affinity = affinity;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
