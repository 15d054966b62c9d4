package com.selsavel.mmsandroid.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.Calendar;

/**
 * Runs a task on a main-thread Handler, either at a time of day or after a delay. It then repeats
 * every mIntervalMinute minutes, if that is positive.
 */
public class TaskScheduler {
    private Handler mHandler;
    private Runnable mRunner;
    private int mIntervalMinute = 0;
    private int mStartHour = -1;
    private int mStartMinute = -1;
    private Activity mActivity;

    public TaskScheduler(Activity activity) {
        mActivity = activity;
    }

    public void schedule(final Runnable st, int intervalMinute, int startHour, int startMinute) {

        mIntervalMinute = intervalMinute;
        mStartHour = startHour;
        mStartMinute = startMinute;

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // stop all previous task
                stop();

                // The Handler is created inside runOnUiThread, so it binds to the main looper and
                // the task always runs on the UI thread.
                mHandler = new Handler();
                mRunner = new Runnable() {
                    @Override
                    public void run() {
                        st.run();
                        // A zero or negative interval makes the task run once. A positive interval
                        // reposts it after that many minutes.
                        if (mIntervalMinute > 0) {
                            schedule(mIntervalMinute);
                        }
                    }
                };

                // finish, now set the schedule
                schedule();
            }
        });

    }

    public void schedule(int durationFromNow) {
        if (mHandler != null) {
            // Minutes are converted to milliseconds. For example, 60 minutes gives 3,600,000 ms.
            mHandler.postDelayed(mRunner, durationFromNow * 60 * 1000L);
        }
    }

    public void schedule() {
        // get current time
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        int durationFromNow = mIntervalMinute;
        // A negative start hour means the first run waits one interval. Otherwise the first run
        // waits until the next matching clock time. Example: at 22:30 with a 07:15 start,
        // (7-22)*60 + (15-30) = -915, and adding 1440 gives 525 minutes.
        if (mStartHour >= 0) {
            durationFromNow = (mStartHour - hour) * 60 + (mStartMinute - minute);
            if (durationFromNow < 0) {
                durationFromNow += 24 * 60;
            }
        }
        schedule(durationFromNow);
    }

    public void stop() {
        if (mHandler != null) {
            // Drops every pending run. Clearing the handler makes schedule(int) do nothing until
            // schedule(Runnable, ...) is called again.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
