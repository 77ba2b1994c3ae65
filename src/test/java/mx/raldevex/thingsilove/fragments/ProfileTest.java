/*
 * Robolectric tests of the profile tab of MainActivity. They sign in a user whose stored name
 * starts as "Ana" and switch the bottom navigation to the profile tab. Then they check saving the
 * name, uploading a picked photo, the buttons that open other screens, and logout. Results are
 * read back from the user document with read and from the shown dialog with alert.
 */
package mx.raldevex.thingsilove.fragments;

import static mx.raldevex.thingsilove.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.activities.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileSavesNameAndPhotoOpensScreensAndLogsOut() {
        FirebaseUser user = signedInUser();
        MainActivity main = profile();
        // The version label is a fixed string, so it must change whenever the app's version name
        // changes.
        assertEquals("Version 0.24", ((TextView) main.findViewById(R.id.version_name)).getText().toString());
        saveName(main, "Luisa");
        assertEquals("Luisa", read("users/" + user.getUid()).get("name"));
        // Saving the name must update both the Firestore document and the auth profile's display
        // name.
        assertEquals("Luisa", user.getDisplayName());
        assertEquals(main.getString(R.string.upload_success), alert().getTitleText());

        // Tapping the picture starts a pick for a result; the test answers it with a 40×20 PNG
        // registered under a content uri.
        main.findViewById(R.id.profile_image).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload finishes asynchronously, so the test polls until the stored image no longer
        // equals the value it started with.
        waitFor(() -> !"file:///ana.png".equals(read("users/" + user.getUid()).get("image")));
        Uri image = Uri.parse((String) read("users/" + user.getUid()).get("image"));
        // The stored image must be a file uri whose path ends in /images/profiles/<uid> and whose
        // file is not empty.
        assertTrue(image.getPath().endsWith("/images/profiles/" + user.getUid()) && new File(image.getPath()).length() > 0);

        StringBuilder opened = new StringBuilder();
        for (int id : new int[]{R.id.profile_hobbies, R.id.profile_places, R.id.profile_contributions, R.id.profile_terms_of_service}) {
            main.findViewById(id).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The terms link is an ACTION_VIEW intent with no component, so its action is recorded
            // instead of a class name.
            opened.append(next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName()).append(' ');
        }
        assertEquals(".activities.HobbiesActivity .activities.PlacesLikedActivity .activities.ContributionsActivity "
                + Intent.ACTION_VIEW + " ", opened.toString());

        main.findViewById(R.id.profile_logout).performClick();
        assertEquals(main.getString(R.string.are_you_sure), alert().getTitleText());
        // button1 is the dialog's positive button, which confirms the logout.
        alert().findViewById(android.R.id.button1).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void savingTheNameWithoutAUserDocumentFails() {
        // The user document is deleted before the profile opens, so saving the name has no
        // document to update and must show upload_fail.
        FirebaseFirestore.getInstance().document("users/" + signedInUser().getUid()).delete();
        MainActivity main = profile();
        saveName(main, "Luisa");
        assertEquals(main.getString(R.string.upload_fail), alert().getTitleText());
    }

    private static MainActivity profile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.navigation_profile);
        idle();
        return main;
    }

    private static void saveName(MainActivity main, String name) {
        EditText field = main.findViewById(R.id.profile_name);
        // Both tests rely on the signed-in user's name starting as "Ana".
        assertEquals("Ana", field.getText().toString());
        // The edit button is clicked once before typing and once after; the idle call then lets
        // the save callback show its alert.
        main.findViewById(R.id.profile_edit_name).performClick();
        field.setText(name);
        main.findViewById(R.id.profile_edit_name).performClick();
        idle();
    }
}
