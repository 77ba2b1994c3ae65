/*
 * Robolectric tests that drive the tour and login screens by clicking their real views, then check
 * which activity each screen started through the shadow's queue of started intents. Sign-up and
 * sign-in use the FirebaseAuth instance the app uses, and the sign-up test reads the new user
 * document back with TestSupport.read. Each call to login builds a fresh LoginActivity, so every
 * attempt starts from empty fields.
 */
package mx.raldevex.thingsilove.activities;

import static mx.raldevex.thingsilove.TestSupport.alert;
import static mx.raldevex.thingsilove.TestSupport.read;
import static mx.raldevex.thingsilove.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TourAndLoginTest {

    @Test
    public void tourHasFourPagesAndTheLastOneOpensLogin() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ViewPager pager = tour.findViewById(R.id.tour_viewpager);
        assertEquals(4, pager.getAdapter().getCount());

        // Index 3 is the fourth and last page; the idle call lets the pager build that page before
        // the button is looked up in its newest child view.
        pager.setCurrentItem(3);
        TestSupport.idle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.bt_iniciar).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // Starting login must also close the tour.
        assertTrue(tour.isFinishing());
    }

    @Test
    public void signUpCreatesTheUserAndSignInOpensMain() {
        // A random address makes every run sign up a new account, so an earlier run's account
        // cannot clash with it.
        String email = UUID.randomUUID() + "@test.mx";
        LoginActivity signUp = login(email, "secret", R.id.login_sign_up);
        // Sign-up completes through an asynchronous callback, so the test polls until the activity
        // finishes instead of checking right after the click.
        waitFor(() -> signUp.isFinishing());
        Intent hobbies = shadowOf(signUp).getNextStartedActivity();
        assertEquals(HobbiesActivity.class.getName(), hobbies.getComponent().getClassName());
        assertTrue(hobbies.getBooleanExtra("from_signup", false));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(email.substring(0, email.indexOf('@')), read("users/" + uid).get("name"));

        // Signing out first makes the second attempt go through the real sign-in path with the
        // credentials just created.
        FirebaseAuth.getInstance().signOut();
        LoginActivity signIn = login(email, "secret", R.id.login_sign_in);
        waitFor(() -> signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() {
        LoginActivity empty = login("ana@test.mx", "", R.id.login_sign_in);
        // An empty password is refused at once, with no wait, by an alert whose title is
        // error_empty_field.
        assertEquals(empty.getString(R.string.error_empty_field), alert().getTitleText());

        LoginActivity wrong = login(UUID.randomUUID() + "@test.mx", "secret", R.id.login_sign_in);
        // An unknown random address fails only when the auth callback returns, and the alert's
        // content text stays null until then.
        waitFor(() -> alert().getContentText() != null);
        assertTrue(alert().getContentText().length() > 0);
        // Neither refused attempt may start another screen.
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());
        assertEquals(null, shadowOf(empty).getNextStartedActivity());
    }

    /**
     * Returns right after the click without waiting, so callers that expect an asynchronous result
     * must poll themselves.
     */
    private static LoginActivity login(String email, String password, int button) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(button).performClick();
        return activity;
    }
}
