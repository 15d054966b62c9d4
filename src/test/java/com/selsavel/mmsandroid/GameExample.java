/*
 * Drives MainActivity and Util through one scripted session and prints each step instead of
 * asserting. After every call, show prints only the Unity messages and started activities that are
 * new since the last call. Native graphics mode lets the gallery step really encode and decode
 * PNGs. The notification step moves the main looper's clock forward so that a scheduled post
 * fires.
 */
package com.selsavel.mmsandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The example: plays the Unity game's part once, calling each entry the game's scripts call, and
 * prints what came of it. Not a test; run it with {@code mvn -q test -Dtest=GameExample}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {
    private MainActivity activity;
    /**
     * Count of Game.sent() entries already printed; sent() returns the whole log each time, so
     * this count keeps old messages from printing twice.
     */
    private int messagesShown;

    /** Prints the messages sent to the game and the activities opened since the last call. */
    private void show(String call) {
        System.out.println(call);
        List<String> sent = Game.sent();
        for (String message : sent.subList(messagesShown, sent.size())) {
            System.out.println("    game got " + message);
        }
        messagesShown = sent.size();
        Intent opened;
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue and
        // the next show sees only newly started ones.
        while ((opened = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("    opened " + opened.getAction()
                    + (opened.getData() == null ? "" : " " + opened.getData())
                    + (opened.getPackage() == null ? "" : " in " + opened.getPackage())
                    + (opened.getExtras() == null ? "" : " with " + opened.getExtras()));
        }
    }

    private void showNotification(NotificationManager manager, int id) {
        // Null when nothing with that id is posted, which is printed as none.
        Notification posted = shadowOf(manager).getNotification(id);
        System.out.println("    notification " + id + ": " + (posted == null ? "none"
                : posted.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void play() throws Exception {
        activity = Game.launch();
        show("MainActivity started; mContext set: " + (MainActivity.mContext == activity));

        activity.CheckPhoneOrTablet("Settings", "onDevice");
        show("CheckPhoneOrTablet(\"Settings\", \"onDevice\")");

        File folder = Files.createTempDirectory("example").toFile();
        File picked = new File(folder, "picked.png");
        Bitmap image = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // answer is static and read by every Media.query, so it must be set before the pick result
        // arrives below.
        MainActivityTest.Media.answer = MainActivityTest.Media.row(MediaStore.Images.Media.DATA,
                picked.getPath());
        // Registers Media under the media authority, matching the content URI handed back as the
        // pick result.
        Robolectric.setupContentProvider(MainActivityTest.Media.class, "media");
        File target = new File(folder, "background.png");
        activity.OpenImageFromGallery(target.getPath());
        show("OpenImageFromGallery(" + target + "), answered with " + picked);
        // Answering the pick with RESULT_OK and a content URI runs the activity's result handling,
        // which is expected to look up the DATA path through Media and write target.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Null if nothing was written, in which case getWidth below throws and the run fails.
        Bitmap written = BitmapFactory.decodeFile(target.getPath());
        show("    written " + target + ": " + target.length() + " bytes, "
                + written.getWidth() + "x" + written.getHeight());

        NotificationManager manager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Util.createNotification(activity, 1, "Daily gift", "Come back for it");
        show("createNotification(1)");
        showNotification(manager, 1);
        // -1 for the start hour and minute means no start time; NotificationTest expects the first
        // post one interval later, hence the 60-minute wait.
        Util.scheduleNotification(activity, 2, "Reminder", "Play again", 60, -1, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        show("scheduleNotification(2, every 60 minutes), 60 minutes later");
        showNotification(manager, 2);
        Util.clearNotification(activity, 2);
        show("clearNotification(2)");
        showNotification(manager, 2);

        Util.sendWhatsAppMessage(activity, "Beat my score");
        show("sendWhatsAppMessage");
        Util.showRating(activity, "com.selsavel.game");
        show("showRating");
        Util.showEmailClient(activity, "help@selsavel.com", "Feedback", "Hello");
        show("showEmailClient");

        // The last three arguments name the game object, method and message that the Later button
        // sends, so the neutral press should print Menu.onRating(askLater).
        new Util().ShowRatingDialog(activity, "com.selsavel.game", "Rate us", "Enjoying it?",
                "Rate", "No", "Later", "Email us?", "Tell us why", "OK", "Cancel",
                "help@selsavel.com", "Feedback", "Hello", "Menu", "onRating", "askLater");
        Game.press(AlertDialog.BUTTON_NEUTRAL);
        show("ShowRatingDialog, Later pressed");
        new Util().ShowRatingDialogSimple(activity, "com.selsavel.game", "Rate us",
                "Enjoying it?", "Rate", "Later", "No", "Menu", "onRating", "later", "no");
        Game.press(AlertDialog.BUTTON_POSITIVE);
        show("ShowRatingDialogSimple, Rate pressed");
    }
}
