/*
 * Checks the intents Util starts for sharing, rating and email, and what each button of its two
 * rating dialogs does. started takes the next intent off the activity's queue, so each call
 * consumes one, and null means nothing was started. Game.press acts on the latest dialog, so a
 * dialog opened by one press is the dialog the next press reaches.
 */
package com.selsavel.mmsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Util's share, rate and email jobs and its two rating dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Game.launch();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks only the action and the id parameter, so the store link's host and path are left
     * free.
     */
    private void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.selsavel.game", intent.getData().getQueryParameter("id"));
    }

    private void assertEmail(Intent intent) {
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto", intent.getData().getScheme());
        // The scheme-specific part is the address after mailto:.
        assertEquals("help@selsavel.com", intent.getData().getSchemeSpecificPart());
        assertEquals("Feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendWhatsAppMessageHandsTextToWhatsApp() {
        Util.sendWhatsAppMessage(activity, "Beat my score");
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // Pinning the package means that only WhatsApp is asked to handle the share.
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("Beat my score", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showRatingOpensStorePage() {
        Util.showRating(activity, "com.selsavel.game");
        assertStorePage(started());
    }

    @Test
    public void showEmailClientFillsAddressSubjectAndBody() {
        Util.showEmailClient(activity, "help@selsavel.com", "Feedback", "Hello");
        assertEmail(started());
    }

    private void showRatingDialog() {
        new Util().ShowRatingDialog(activity, "com.selsavel.game", "Rate us", "Enjoying it?",
                "Rate", "No", "Later", "Email us?", "Tell us why", "OK", "Cancel",
                "help@selsavel.com", "Feedback", "Hello", "Menu", "onRating", "askLater");
    }

    @Test
    public void ratingDialogButtons() {
        showRatingDialog();
        Game.press(AlertDialog.BUTTON_POSITIVE);
        assertStorePage(started());

        showRatingDialog();
        Game.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("Menu.onRating(askLater)"), Game.sent());

        showRatingDialog();
        // Negative starts nothing but opens a second dialog, which assertNotSame proves; the
        // positive button of that second dialog starts the email.
        AlertDialog rating = Game.press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(started());
        assertNotSame(rating, Game.press(AlertDialog.BUTTON_POSITIVE));
        assertEmail(started());

        // Neutral on the second dialog sends the same askLater message as neutral on the first;
        // the log still holds the earlier message, hence two entries.
        showRatingDialog();
        Game.press(AlertDialog.BUTTON_NEGATIVE);
        Game.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("Menu.onRating(askLater)", "Menu.onRating(askLater)"),
                Game.sent());
    }

    private void showSimpleRatingDialog() {
        new Util().ShowRatingDialogSimple(activity, "com.selsavel.game", "Rate us",
                "Enjoying it?", "Rate", "Later", "No", "Menu", "onRating", "later", "no");
    }

    @Test
    public void simpleRatingDialogButtons() {
        showSimpleRatingDialog();
        Game.press(AlertDialog.BUTTON_POSITIVE);
        assertStorePage(started());

        // Neutral is pressed first, yet the expected list starts with no: neutral is expected to
        // send the no message and negative the later message.
        showSimpleRatingDialog();
        Game.press(AlertDialog.BUTTON_NEUTRAL);
        showSimpleRatingDialog();
        Game.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Menu.onRating(no)", "Menu.onRating(later)"), Game.sent());
    }
}
