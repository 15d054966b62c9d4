/*
 * Exercises Util's notification jobs against Robolectric's notification manager, firing scheduled
 * posts by moving the main looper's clock forward. Each test launches MainActivity first.
 * assertPostedAtThenEvery brackets the first post in a window around its expected minute, cancels
 * it, then waits one interval to show that the schedule repeats.
 */
package com.selsavel.mmsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Calendar;

/** Util's notification jobs. Util keeps one entry per id for the process, so each test has its own id. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private MainActivity activity;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void launch() {
        activity = Game.launch();
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    /**
     * idleFor runs, in time order, every task that falls due within the span.
     */
    private static void waitMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void createNotificationPostsIconTitleTextAndReopensActivity() throws Exception {
        Util.createNotification(activity, 1, "Daily gift", "Come back for it");

        Notification posted = notifications.getNotification(1);
        // A result of 0 would mean there is no app_icon drawable, and the next line rejects that
        // before comparing with the posted icon.
        int icon = activity.getResources().getIdentifier("app_icon", "drawable",
                activity.getPackageName());
        assertNotEquals(0, icon);
        assertEquals(icon, posted.getSmallIcon().getResId());
        assertEquals("Daily gift", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back for it",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing the content intent and then reading the application's started activities shows
        // that tapping the notification reopens MainActivity.
        posted.contentIntent.send();
        Intent reopened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
    }

    /** Posted about firstMinute minutes from now, give or take one, and again an interval later. */
    private void assertPostedAtThenEvery(int id, int firstMinute, int intervalMinute) {
        // Nothing may be posted at firstMinute - 2; three more minutes reach firstMinute + 1, so a
        // post up to a minute either side passes. For example, 45 waits until minute 43, then
        // until minute 46.
        waitMinutes(firstMinute - 2);
        assertNull(notifications.getNotification(id));
        waitMinutes(3);
        assertNotNull(notifications.getNotification(id));
        // Cancelling makes the next check require a fresh post rather than the first one still
        // showing.
        manager.cancel(id);
        waitMinutes(intervalMinute);
        assertNotNull(notifications.getNotification(id));
    }

    @Test
    public void scheduleWithStartTimePostsThenAndEveryInterval() {
        // A minute ago, so the first post comes tomorrow, a day less a minute from now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, -1);
        Util.scheduleNotification(activity, 2, "Gift", "Ready", 30,
                start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        assertPostedAtThenEvery(2, 24 * 60 - 1, 30);
    }

    @Test
    public void scheduleWithoutStartTimeWaitsOneIntervalThenRepeats() {
        Util.scheduleNotification(activity, 3, "Gift", "Ready", 45, -1, -1);
        assertPostedAtThenEvery(3, 45, 45);
    }

    @Test
    public void scheduleAMonthAheadPostsNothingNow() {
        // 43200 minutes is 2,592,000,000 ms, beyond an int's 2,147,483,647, so a delay that
        // wrapped to a negative value would be due at once; isIdle is true only when nothing is
        // runnable at the current time.
        Util.scheduleNotification(activity, 6, "Gift", "Ready", 30 * 24 * 60, -1, -1);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void scheduleWithNegativeOrZeroIntervalPostsOnce() {
        // Both a negative and a zero interval are expected to post once straight away and never
        // repeat.
        for (int interval : new int[] { -1, 0 }) {
            Util.scheduleNotification(activity, 4, "Gift", "Ready", interval, -1, -1);

            shadowOf(Looper.getMainLooper()).runOneTask();
            assertNotNull(notifications.getNotification(4));
            manager.cancel(4);
            // After the one task and the cancel, nothing else may be due, and a full day must add
            // no post.
            assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
            waitMinutes(24 * 60);
            assertNull(notifications.getNotification(4));
        }
    }

    @Test
    public void clearNotificationRemovesItAndStopsItsSchedule() {
        Util.scheduleNotification(activity, 5, "Gift", "Ready", 10, -1, -1);
        waitMinutes(10);
        assertNotNull(notifications.getNotification(5));

        // Clearing must remove the shown notification and also stop the repeat, which is checked
        // over six 10-minute intervals.
        Util.clearNotification(activity, 5);
        assertNull(notifications.getNotification(5));
        waitMinutes(60);
        assertNull(notifications.getNotification(5));
    }
}
