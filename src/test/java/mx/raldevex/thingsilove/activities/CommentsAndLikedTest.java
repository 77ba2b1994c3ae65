/*
 * Checks two list screens fed straight from Firestore: a place's comments, opened with a place_id
 * extra, and the user's liked places, which fall back to an empty-state view when there are none.
 */
package mx.raldevex.thingsilove.activities;

import static mx.raldevex.thingsilove.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import mx.raldevex.thingsilove.R;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndLikedTest {

    @Test
    public void commentsListsEveryCommentOfThePlace() {
        signedInUser();
        // Each comment gets the current time as its date, so the four dates are nearly equal.
        for (int i = 1; i <= 4; i++) {
            put("places/p1/comments/c" + i, "name", "User " + i, "text", "Nice " + i, "date", new Date());
        }
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("place_id", "p1")).setup().get();
        // One idle lets the query's callback fill the adapter; layout then binds the rows so
        // getChildAt returns views.
        idle();
        RecyclerView list = comments.findViewById(R.id.comments_recycler_view);
        layout(list);
        assertEquals(4, count(list));
        assertEquals("Nice 1", ((TextView) list.getChildAt(0).findViewById(R.id.comment_text)).getText().toString());
    }

    @Test
    public void likedPlacesAreListedOrTheEmptyStateShows() {
        signedInUser();
        PlacesLikedActivity none = Robolectric.setupActivity(PlacesLikedActivity.class);
        idle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.places_liked_empty).getVisibility());

        // A second signedInUser clears the store and creates a new account, so the likes below
        // belong to a different user than the empty run above.
        String uid = signedInUser().getUid();
        put("users/" + uid + "/likedPlaces/p1", "name", "Cafe", "category_id", "2");
        put("users/" + uid + "/likedPlaces/p2", "name", "Museo", "category_id", "6");
        PlacesLikedActivity liked = Robolectric.setupActivity(PlacesLikedActivity.class);
        idle();
        RecyclerView list = liked.findViewById(R.id.places_liked);
        layout(list);
        assertEquals(2, count(list));
        assertEquals("Cafe", ((TextView) list.getChildAt(0).findViewById(R.id.place_list_name)).getText().toString());
        assertEquals(View.GONE, liked.findViewById(R.id.places_liked_empty).getVisibility());
    }
}
