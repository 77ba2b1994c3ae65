/*
 * Covers the contributions flow against the local Places server. It checks the list with its
 * approval labels and empty state, the hand-off from the place picker to the add form, and the
 * form itself, which saves under users/{uid}/contributions or refuses an empty name. The form
 * fills its name, address and photo from the server's data for CAFE, so open waits for those
 * before any test touches the form.
 */
package mx.raldevex.thingsilove.activities;

import static mx.raldevex.thingsilove.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ContributionsTest {

    /**
     * The Google place id that the picker result carries and that the Places server answers for.
     */
    private static final String CAFE = "ChIJ_cafe_centro";
    /**
     * A class rule, so one server serves all three tests and is stopped after the last one.
     */
    @ClassRule
    public static final ExternalResource PLACES_SERVER = TestSupport.placesServer();

    @Test
    public void listShowsApprovalOrEmptyAndAddOpensThePickedPlace() {
        signedInUser();
        ContributionsActivity empty = Robolectric.setupActivity(ContributionsActivity.class);
        idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.contributions_empty_state).getVisibility());

        // Another signedInUser wipes the store and signs in a new account before the two
        // contributions are written.
        String uid = signedInUser().getUid();
        put("users/" + uid + "/contributions/c1", "name", "Cafe", "activado", true);
        put("users/" + uid + "/contributions/c2", "name", "Museo", "activado", false);
        ContributionsActivity mine = Robolectric.setupActivity(ContributionsActivity.class);
        idle();
        RecyclerView list = mine.findViewById(R.id.contributions_list);
        layout(list);
        assertEquals(2, count(list));
        // Row 0 is c1, with activado true, and shows the approved text; row 1, with false, shows
        // the pending approval text.
        assertEquals(mine.getString(R.string.approved), approval(list, 0));
        assertEquals(mine.getString(R.string.approval), approval(list, 1));
        assertEquals(View.GONE, mine.findViewById(R.id.contributions_empty_state).getVisibility());

        mine.findViewById(R.id.contributions_add).performClick();
        // The add button starts the picker for a result. receiveResult delivers RESULT_OK with a
        // place_id, and the screen answers by starting the add form with the same id.
        Intent picker = shadowOf(mine).getNextStartedActivityForResult().intent;
        shadowOf(mine).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("place_id", CAFE));
        Intent add = shadowOf(mine).getNextStartedActivity();
        assertEquals(AddContributionActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(CAFE, add.getStringExtra("place_id"));
    }

    @Test
    public void thePlaceFillsTheFormAndSavesWithTheChosenCategory() {
        String uid = signedInUser().getUid();
        AddContributionActivity add = open();
        // The address comes from the server's record for CAFE, not from anything the test wrote.
        assertEquals("Av. Madero 12, Centro, 06000 Ciudad de Mexico, CDMX", text(add, R.id.add_contribution_street));
        RecyclerView categories = add.findViewById(R.id.add_contribution_categories);
        layout(categories);
        // Row 1 of the category list is the one saved below as category_id "2".
        categories.getChildAt(1).performClick();
        add.findViewById(R.id.add_contribution_save).performClick();
        idle();

        QuerySnapshot saved = contributions(uid);
        assertEquals(1, saved.size());
        DocumentSnapshot doc = saved.getDocuments().get(0);
        assertEquals("Cafe del Centro", doc.get("name"));
        assertEquals(CAFE, doc.get("google_id"));
        assertEquals(uid, doc.get("uid"));
        assertEquals("2", doc.get("category_id"));
        // A new contribution is stored unapproved; the list shows it as approved only when
        // activado is true.
        assertEquals(false, doc.get("activado"));
        assertEquals(add.getString(R.string.done), alert().getTitleText());
        // button1 is the alert's confirm button, and pressing it finishes the form.
        alert().findViewById(android.R.id.button1).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefused() {
        String uid = signedInUser().getUid();
        AddContributionActivity add = open();
        ((EditText) add.findViewById(R.id.add_contribution_name)).setText("");
        add.findViewById(R.id.add_contribution_save).performClick();
        idle();
        assertEquals(add.getString(R.string.error_empty_field), alert().getTitleText());
        assertEquals(0, contributions(uid).size());
    }

    /** Starts the screen with the picked place and waits for its name and photo. */
    private static AddContributionActivity open() {
        AddContributionActivity add = Robolectric.buildActivity(AddContributionActivity.class,
                new Intent().putExtra("place_id", CAFE)).setup().get();
        ImageView image = add.findViewById(R.id.add_contribution_image);
        // Waiting for a BitmapDrawable makes sure the photo has loaded before the test goes on;
        // waitFor gives up after about five seconds.
        waitFor(() -> text(add, R.id.add_contribution_name).length() > 0 && image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Cafe del Centro", text(add, R.id.add_contribution_name));
        return add;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String approval(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_approval)).getText().toString();
    }

    private static QuerySnapshot contributions(String uid) {
        return result(FirebaseFirestore.getInstance().collection("users/" + uid + "/contributions").get());
    }
}
