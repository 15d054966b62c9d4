package com.selsavel.mmsandroid.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Holds the content for one notification id. A scheduled run rereads these fields each time it
 * posts.
 */
public class LocalNotification {
    private int mIntervalMinute = 0;
    private int mStartHour = -1;
    private int mStartMinute = -1;
    int mIcon;
    String mTitle;
    String mContent;
    Activity mActivity;
    int mNotificationId;
    TaskScheduler mScheduler;

    public void setContent(Activity activity, int id, String title, String content) {

        // set icon
        Resources res = activity.getResources();
        // The icon is looked up by the resource name "app_icon". If no drawable has that name, the
        // result is 0.
        mIcon = res.getIdentifier("app_icon", "drawable", activity.getPackageName());

        mTitle = title;
        mContent = content;
        mActivity = activity;
        mNotificationId = id;
    }

    public void createNotification(Activity activity, int id, String title, String content) {
        setContent(activity, id, title, content);
        createNotification();
    }

    /**
     * Tapping the notification reopens the activity class that set the content, with its declared
     * parent stack behind it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void createNotification() {

        // prepare to send
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mActivity)
                .setSmallIcon(mIcon)
                .setContentTitle(mTitle)
                .setContentText(mContent);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(mActivity, mActivity.getClass());

        // The stack builder object will contain an artificial back stack for
        // the started Activity. This ensures that navigating backward from the
        // Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mActivity);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(mActivity.getClass());

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
        // PendingIntent, which is updated in place.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // send
        NotificationManager mNotificationManager = (NotificationManager) mActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already showing replaces that notification.
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    public void clearNotification(Activity activity, int id) {
        // The schedule is stopped first. Otherwise the next scheduled run would post the
        // notification again right after it is cancelled.
        stopSchedule();

        NotificationManager mNotificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }

    public void scheduleNotification(Activity activity, int id, String title, String content,
            int intervalMinute, int startHour, int startMinute) {
        setContent(activity, id, title, content);
        mIntervalMinute = intervalMinute;
        mStartHour = startHour;
        mStartMinute = startMinute;
        mActivity = activity;
        mNotificationId = id;
        scheduleNotification();
    }

    public void scheduleNotification() {
        // One scheduler per object. Each schedule call on it drops that scheduler's earlier
        // pending runs.
        if (mScheduler == null) {
            mScheduler = new TaskScheduler(mActivity);
        }
        mScheduler.schedule(new Runnable() {

            @Override
            public void run() {
                // Fields are read when the task runs, so content set after scheduling shows up on
                // the next post.
                createNotification();
            }
        }, mIntervalMinute, mStartHour, mStartMinute);
    }

    public void stopSchedule() {
        if (mScheduler != null) {
            mScheduler.stop();
        }
    }
}
