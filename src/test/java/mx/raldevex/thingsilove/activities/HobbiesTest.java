/*
 * Checks the hobbies questionnaire: saved answers appear checked, taps toggle them, and save
 * writes each answer plus an updateAnswers flag. The confirm button then either just closes the
 * screen or, when the screen was opened from sign-up, opens MainActivity.
 */
package mx.raldevex.thingsilove.activities;

import static mx.raldevex.thingsilove.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mx.raldevex.thingsilove.R;

@RunWith(RobolectricTestRunner.class)
public class HobbiesTest {

    @Test
    public void savedAnswersAreCheckedAndTogglesAreSaved() {
        String uid = signedInUser().getUid();
        // Only a1 has a saved answer, so it starts checked and a2 starts unchecked.
        put("users/" + uid + "/answers/a1", "checked", true);
        HobbiesActivity hobbies = open(false);
        RecyclerView list = hobbies.findViewById(R.id.hobbies_recycler_view);
        // One question and its two answers make three rows. Rows 1 and 2 are a1 and a2, and
        // 0xFFFBB33A marks a checked card.
        assertEquals(3, count(list));
        assertEquals(0xFFFBB33A, color(list, 1));
        assertEquals(Color.WHITE, color(list, 2));

        // Tapping unchecks a1 and checks a2, which the writes below confirm.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(0xFFFBB33A, color(list, 2));
        hobbies.findViewById(R.id.hobbies_save).performClick();
        idle();
        assertEquals(false, read("users/" + uid + "/answers/a1").get("checked"));
        assertEquals(true, read("users/" + uid + "/answers/a2").get("checked"));
        // The user document gets updateAnswers true alongside the writes for each answer.
        assertEquals(true, read("users/" + uid).get("updateAnswers"));
        assertEquals(hobbies.getString(R.string.nice), alert().getTitleText());
        alert().findViewById(android.R.id.button1).performClick();
        assertTrue(hobbies.isFinishing());
        // Without from_signup, confirming only finishes the screen; no further screen starts.
        assertNull(shadowOf(hobbies).getNextStartedActivity());
    }

    @Test
    public void fromSignUpConfirmingOpensMain() {
        signedInUser();
        HobbiesActivity hobbies = open(true);
        hobbies.findViewById(R.id.hobbies_save).performClick();
        idle();
        alert().findViewById(android.R.id.button1).performClick();
        assertTrue(hobbies.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(hobbies).getNextStartedActivity().getComponent().getClassName());
    }

    private static HobbiesActivity open(boolean fromSignup) {
        // Content goes under the "en" paths that the default test locale reads.
        put("questions/en/content/q1", "text", "Music?", "image", "file:///music.png", "color", "#3366CC");
        put("answers/en/content/a1", "text", "Rock", "question_id", "q1");
        put("answers/en/content/a2", "text", "Jazz", "question_id", "q1");
        HobbiesActivity hobbies = Robolectric.buildActivity(HobbiesActivity.class,
                new Intent().putExtra("from_signup", fromSignup)).setup().get();
        idle();
        layout(hobbies.findViewById(R.id.hobbies_recycler_view));
        return hobbies;
    }

    private static int color(RecyclerView list, int row) {
        // The card background is a ColorStateList, and its default color is the one compared.
        return ((CardView) list.getChildAt(row)).getCardBackgroundColor().getDefaultColor();
    }
}
