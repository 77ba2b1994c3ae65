/*
 * Category record mapped to Firestore, with a fixed list of known category keys and a UI selection
 * flag.
 */
package mx.raldevex.thingsilove.model;

import com.google.firebase.firestore.Exclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Category {

    @Exclude
    public final static List<String> CATEGORIES = new ArrayList<String>() {{
        add("bar");
        add("cafe");
        add("culture");
        add("general");
        add("nightlife");
        add("restaurant");
        add("shopping");
        add("snack");
        add("sleep");
        add("sports");
    }};

    /**
     * Excluded, so selection state stays on the device and is never written to Firestore.
     */
    @Exclude
    public boolean selected = false;

    public String icon;
    public String id;
    public String category_id;
    public String category;
    public String name;

    /**
     * Firestore needs this empty constructor to build objects when it reads documents.
     */
    public Category() {
    }

    public Category(HashMap<String, String> map) {
        // String.valueOf turns a missing id into the text "null" rather than a null reference.
        this.id = String.valueOf(map.get("id"));
        this.name = map.get("name");
    }
}
