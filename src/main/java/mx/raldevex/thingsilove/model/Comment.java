/*
 * Comment stored in Firestore, stamped with the time it was created when built with the full
 * constructor.
 */
package mx.raldevex.thingsilove.model;

import com.google.firebase.firestore.Exclude;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Comment {

    public String userId;
    public String name;
    public String image;
    public String text;
    public Date date;

    /**
     * Used by Firestore when reading documents. It leaves date null until Firestore fills it.
     */
    public Comment() {};

    public Comment(String userId, String name, String image, String text) {
        this.userId = userId;
        this.name = name;
        this.image = image;
        this.text = text;
        this.date = new Date();
    }

    /**
     * Excluded so Firestore does not store the formatted text as a field. date must be set before
     * calling this.
     */
    @Exclude
    public String getFormattedDate(){
        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        return df.format(this.date);
    }
}
