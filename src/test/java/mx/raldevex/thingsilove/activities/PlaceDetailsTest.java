/*
 * Drives the place details screen against Firestore and the local Places server. It covers the
 * fields, map marker and photo gallery, the newest comments and Google reviews in the card and the
 * full dialog, and posting through the AddCommentFragment overlay. It also covers live comment
 * updates that stop once the screen is destroyed, like and unlike, and sharing. Every test starts
 * from setUp's new user and place p1 and opens the screen with the home list's extras. It then
 * waits for the description, because the details arrive asynchronously.
 */
package mx.raldevex.thingsilove.activities;

import static mx.raldevex.thingsilove.TestSupport.alert;
import static mx.raldevex.thingsilove.TestSupport.count;
import static mx.raldevex.thingsilove.TestSupport.layout;
import static mx.raldevex.thingsilove.TestSupport.put;
import static mx.raldevex.thingsilove.TestSupport.read;
import static mx.raldevex.thingsilove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Date;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.TestSupport;
import mx.raldevex.thingsilove.adapters.PlaceRecyclerViewAdapter;
import mx.raldevex.thingsilove.fragments.AddCommentFragment;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsTest {

    @ClassRule
    public static final ExternalResource PLACES_SERVER = TestSupport.placesServer();
    /**
     * The account from setUp, kept so a test can change its profile before opening the screen.
     */
    private FirebaseUser user;

    @Before
    public void setUp() {
        user = TestSupport.signedInUser();
        // The home list that opens this screen has set the category helpers' context.
        PlaceRecyclerViewAdapter.context = RuntimeEnvironment.getApplication();
        // p1 is a cafe with affinity 75 and category "2", at 19.4342, -99.1386, with the google id
        // the server knows.
        TestSupport.putPlace("p1", "Cafe del Centro", 19.4342, -99.1386, 75, "2", "ChIJ_cafe_centro");
    }

    @Test
    public void detailsShowThePlaceItsMarkerAndPhotos() {
        PlaceDetailsActivity details = open("p1");
        assertEquals("Cafe del Centro description", text(details, R.id.place_details_description));
        // The stored category field is "Place", so "Cafe" comes from category_id "2" through the
        // category helpers, which is why setUp sets their context.
        assertEquals("Cafe", text(details, R.id.place_details_category));
        // Street and suburb are joined with a comma, as putPlace wrote them.
        assertEquals("Madero 1, Centro", text(details, R.id.place_details_address));
        assertEquals("9 - 18", text(details, R.id.place_details_schedule));
        // The distance from the user at USER_LAT, USER_LNG to p1's coordinates, shown in whole
        // meters with the mts suffix.
        assertEquals("593 mts", text(details, R.id.place_details_distance));
        // The affinity of 75 shows as a percentage.
        assertEquals("75%", text(details, R.id.custom_item_aff));
        assertEquals("Cafe del Centro", map(details).getMarkers().get(0).getTitle());
        // The gallery fills later from the server, so its count of 3 is polled rather than
        // asserted once.
        waitFor(() -> count(details.findViewById(R.id.place_details_gallery)) == 3);
    }

    @Test
    public void theNewestThreeCommentsShowInDateOrderAndInTheDialog() {
        for (int day = 1; day <= 4; day++) {
            // The dates fall on days 1 to 4 after the epoch (day × 86,400,000 ms), which gives a
            // strict order.
            put("places/p1/comments/c" + day, "name", "Ana", "image", "", "text", "day " + day, "date", new Date(day * 86400000L));
        }
        PlaceDetailsActivity details = open("p1");
        RecyclerView comments = details.findViewById(R.id.place_details_comments);
        layout(comments);
        assertEquals(3, count(comments));
        // Newest first and capped at three: row 0 is day 4, row 2 is day 2, and day 1 is left out.
        assertEquals("day 4", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_text)).getText().toString());
        assertEquals("day 2", ((TextView) comments.getChildAt(2).findViewById(R.id.comment_text)).getText().toString());

        details.findViewById(R.id.place_details_see_comments).performClick();
        // The dialog gets the same three comments, not all four.
        assertEquals(3, count(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_comments)));
    }

    @Test
    public void googleReviewsShowThreeInTheCardAndAllInTheDialog() {
        PlaceDetailsActivity details = open("p1");
        // The Google button switches the card's list to reviews fetched from the server. They
        // arrive on a background thread, which is why the count is polled.
        details.findViewById(R.id.bt_comments_google).performClick();
        waitFor(() -> count(details.findViewById(R.id.place_details_comments)) == 3);
        assertEquals(View.VISIBLE, details.findViewById(R.id.place_details_see_comments).getVisibility());

        details.findViewById(R.id.place_details_see_comments).performClick();
        // The card holds three reviews, and the dialog holds all five that the server returns for
        // this place.
        assertEquals(5, count(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_comments)));
    }

    @Test
    public void noCommentsAndUnknownGoogleReviewsShowTheEmptyState() {
        // p1 has no comments, so the empty state shows straight away.
        assertEquals(View.VISIBLE, open("p1").findViewById(R.id.place_details_empty_comments).getVisibility());

        // p2's google id is one the server does not know. It has one Firestore comment, so the
        // empty state starts hidden.
        TestSupport.putPlace("p2", "Nowhere", 19.4, -99.1, 10, "1", "unknown");
        put("places/p2/comments/c1", "name", "Ana", "image", "", "text", "hi", "date", new Date());
        PlaceDetailsActivity details = open("p2");
        View empty = details.findViewById(R.id.place_details_empty_comments);
        assertEquals(View.GONE, empty.getVisibility());
        details.findViewById(R.id.bt_comments_google).performClick();
        // After the failed review lookup the empty state comes back and the see-all button stays
        // hidden.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.place_details_see_comments).getVisibility());
    }

    @Test
    public void aCommentIsSentAndTheOverlayCloses() {
        PlaceDetailsActivity details = open("p1");
        AddCommentFragment overlay = openCommentOverlay(details);
        ((EditText) details.findViewById(R.id.new_comment)).setText("Great coffee");
        details.findViewById(R.id.new_comment_button).performClick();

        // The new comment shows through the screen's live query, with no reload.
        waitFor(() -> count(details.findViewById(R.id.place_details_comments)) == 1);
        assertEquals("Great coffee", TestSupport.result(FirebaseFirestore.getInstance()
                .collection("places/p1/comments").get()).getDocuments().get(0).get("text"));
        assertFalse(overlay.isShowing());
        assertEquals(details.getString(R.string.done), alert().getTitleText());
    }

    @Test
    public void aUserWithoutAPhotoCanComment() {
        // Removing the photo before the screen opens makes the comment carry no image, so the
        // stored field reads back as null.
        user.updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(null).build());
        PlaceDetailsActivity details = open("p1");
        openCommentOverlay(details);
        ((EditText) details.findViewById(R.id.new_comment)).setText("Nice");
        details.findViewById(R.id.new_comment_button).performClick();
        waitFor(() -> count(details.findViewById(R.id.place_details_comments)) == 1);
        assertNull(TestSupport.result(FirebaseFirestore.getInstance()
                .collection("places/p1/comments").get()).getDocuments().get(0).get("image"));
    }

    @Test
    public void aClosedScreenStopsFollowingTheComments() {
        ActivityController<PlaceDetailsActivity> controller = Robolectric.buildActivity(PlaceDetailsActivity.class, intent("p1")).setup();
        View empty = controller.get().findViewById(R.id.place_details_empty_comments);
        // Waiting for the empty state proves that the first comments snapshot arrived before the
        // screen is torn down.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        put("places/p1/comments/c1", "name", "Ana", "image", "", "text", "hi", "date", new Date());
        TestSupport.idle();
        // Still visible: after destroy, the comment written above no longer reaches the view.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void anEmptyCommentIsRefusedAndBackClosesTheOverlayFirst() {
        PlaceDetailsActivity details = open("p1");
        AddCommentFragment overlay = openCommentOverlay(details);
        details.findViewById(R.id.new_comment_button).performClick();
        assertEquals(details.getString(R.string.error_empty_comment), alert().getTitleText());
        // Nothing is written for an empty comment.
        assertTrue(TestSupport.result(FirebaseFirestore.getInstance().collection("places/p1/comments").get()).isEmpty());

        // The first back press only hides the overlay; the second one finishes the screen.
        back(details);
        assertFalse(overlay.isShowing());
        assertFalse(details.isFinishing());
        back(details);
        assertTrue(details.isFinishing());
    }

    @Test
    public void likeWritesAndUnlikeDeletesTheLikedPlace() {
        PlaceDetailsActivity details = open("p1");
        String liked = "users/" + user.getUid() + "/likedPlaces/p1";
        details.findViewById(R.id.place_details_like).performClick();
        assertEquals("Cafe del Centro", read(liked).get("name"));
        details.findViewById(R.id.place_details_like).performClick();
        // The second click deletes the document, so it no longer exists.
        assertFalse(read(liked).exists());
    }

    @Test
    public void shareSendsThePlaceAsText() {
        PlaceDetailsActivity details = open("p1");
        details.findViewById(R.id.place_details_share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // createChooser wraps the real intent in EXTRA_INTENT, so the sent text is read from
        // there.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Cafe del Centro"));
    }

    /** Opens the screen as the home list does, and waits for the place's details. */
    private static PlaceDetailsActivity open(String placeId) {
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, intent(placeId)).setup().get();
        // A non-empty description means the place document has been read.
        waitFor(() -> text(details, R.id.place_details_description).length() > 0);
        return details;
    }

    private static Intent intent(String placeId) {
        // The extras match what the home list sends; affinity 75 and category "2" agree with p1's
        // stored values.
        return new Intent(RuntimeEnvironment.getApplication(), PlaceDetailsActivity.class)
                .putExtra("place_id", placeId).putExtra("is_liked", false)
                .putExtra("affinity", 75).putExtra("category_id", "2");
    }

    private static AddCommentFragment openCommentOverlay(PlaceDetailsActivity details) {
        details.findViewById(R.id.place_details_add_comment).performClick();
        // Idling commits the fragment transaction, so findFragmentByTag can return the overlay.
        TestSupport.idle();
        return (AddCommentFragment) details.getSupportFragmentManager().findFragmentByTag("AddCommentFragment");
    }

    private static void back(PlaceDetailsActivity details) {
        // Both key events are sent because Activity handles back on the key up that follows a key
        // down.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static GoogleMap map(PlaceDetailsActivity details) {
        // A one-element array lets the anonymous callback hand the map out. It stays null if the
        // callback has not run by the time the idle ends.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.fragment_mapa))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        TestSupport.idle();
        return map[0];
    }

    private static String text(PlaceDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
