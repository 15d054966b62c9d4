/*
 * Static helpers for the game and two rating dialogs. Notification calls look up one
 * LocalNotification per id in a lazily built SparseArray, so creating, scheduling and clearing the
 * same id reach the same object. Clearing therefore also stops the repeating schedule that object
 * started. Social calls hand off directly to the utils classes. The public dialog methods post to
 * the UI thread, build an AlertDialog there, and each button posts a Runnable that dismisses it
 * and then opens the store rating, a confirmation dialog, or sends a tag back to a Unity object.
 */
package com.selsavel.mmsandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.selsavel.mmsandroid.utils.EmailClient;
import com.selsavel.mmsandroid.utils.LocalNotification;
import com.selsavel.mmsandroid.utils.RatingDialog;
import com.selsavel.mmsandroid.utils.WhatsAppMessenger;
import com.unity3d.player.UnityPlayer;

public class Util {

    /**
     * Holds the most recently built rating dialog. Button callbacks dismiss through this field
     * rather than their dialog argument, so building a new dialog changes what earlier callbacks
     * dismiss.
     */
    private AlertDialog alertDialog;
    /**
     * Built only when the negative button of the full rating dialog is pressed.
     */
    private AlertDialog emailConfirmDialog;
    /**
     * Static, so every caller shares the same id-to-object map for as long as the class stays
     * loaded.
     */
    private static SparseArray<LocalNotification> mListOfNotification;

    // ============================================================= //
    // ================== Notification functions =================== //
    // ============================================================= //

    private static LocalNotification getLocalNotificationObject(int id) {
        if (mListOfNotification == null) {
            mListOfNotification = new SparseArray<LocalNotification>();
        }
        // Example: scheduleNotification(a, 7, …) and a later clearNotification(a, 7) get the same
        // object, so the clear stops the scheduler that the schedule call created.
        if (mListOfNotification.get(id) == null) {
            mListOfNotification.put(id, new LocalNotification());
        }
        return mListOfNotification.get(id);
    }

    public static void createNotification(Activity activity, int id, String title, String content) {
        getLocalNotificationObject(id).createNotification(activity, id, title, content);
    }

    public static void clearNotification(Activity activity, int id) {
        getLocalNotificationObject(id).clearNotification(activity, id);
    }

    /**
     * With startHour >= 0 the first run is at that time of day, wrapping to the next day if it has
     * passed. At 22:30 with a start of 6:15, (6-22)*60 + (15-30) = -975, plus 1440 gives 465
     * minutes. Otherwise the first run comes after intervalMinute. A positive interval repeats the
     * notification every interval minutes.
     */
    public static void scheduleNotification(Activity activity, int id, String title, String content,
            int intervalMinute, int startHour, int startMinute) {
        getLocalNotificationObject(id).scheduleNotification(activity, id, title, content,
                intervalMinute, startHour, startMinute);
    }

    // ============================================================= //
    // ===================== Social functions ====================== //
    // ============================================================= //

    public static void sendWhatsAppMessage(Activity activity, String message) {
        WhatsAppMessenger.send(activity, message);
    }

    public static void showRating(Activity activity, String appId) {
        RatingDialog.show(activity, appId);
    }

    public static void showEmailClient(Activity activity, String mailTo, String subject,
            String body) {
        EmailClient.show(activity, mailTo, subject, body);
    }

    /**
     * Must run on the UI thread, which ShowRatingDialog ensures. The positive button opens the
     * store rating, the neutral button reports onAskMeLaterTag, and the negative button swaps in
     * an email confirmation dialog.
     */
    private void insideShowRatingDialog(final Activity activity, final String appId,
            final String title, final String message, final String Title01, final String Title02,
            final String Title03, final String EmailConfirmTitle,
            final String EmailConfirmMessage, final String EmailConfirmOK,
            final String EmailConfirmCancel, final String email, final String emailHeader,
            final String emailBody, final String callbackObject, final String callbackFunction,
            final String onAskMeLaterTag) {

        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Title01,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // onClick already runs on the UI thread, where runOnUiThread runs the
                        // Runnable at once instead of queuing it.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                showRating(activity, appId);
                            }
                        });
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Title03,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                alertDialog.dismiss();

                                // The game receives the tag string as the message argument and
                                // decides itself when to ask again.
                                UnityPlayer.UnitySendMessage(callbackObject, callbackFunction,
                                        onAskMeLaterTag);
                            }
                        });
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Title02,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The first dialog is closed before the confirmation is built, so
                                // only one is on screen at a time.
                                alertDialog.dismiss();
                                // yes no dialog
                                emailConfirmDialog = new AlertDialog.Builder(activity).create();
                                emailConfirmDialog.setTitle(EmailConfirmTitle);
                                emailConfirmDialog.setMessage(EmailConfirmMessage);
                                // The confirmation reuses the Title01 label, and accepting opens
                                // the email client with the given address, subject and body.
                                emailConfirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, Title01,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        emailConfirmDialog.dismiss();
                                                        showEmailClient(activity, email,
                                                                emailHeader, emailBody);
                                                    }
                                                });
                                            }
                                        });

                                // Sends the same later tag as the first dialog's neutral button,
                                // so the game handles both paths alike.
                                emailConfirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, Title03,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                activity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        alertDialog.dismiss();
                                                        UnityPlayer.UnitySendMessage(
                                                                callbackObject, callbackFunction,
                                                                onAskMeLaterTag);
                                                    }
                                                });
                                            }
                                        });
                                // The confirmation has only a positive and a neutral button.
                                emailConfirmDialog.show();
                            }
                        });
                    }
                });
        alertDialog.show();
    }

    /**
     * Leaving or declining is told apart only by the tag sent. The neutral button carries titleNo
     * and sends tagNo, while the negative button carries titleLater and sends tagLater.
     */
    private void insideShowRatingDialogSimple(final Activity activity, final String appId,
            final String title, final String message, final String titleRate,
            final String titleLater, final String titleNo, final String callbackObject,
            final String callbackFunction, final String tagLater, final String tagNo) {

        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, titleRate,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                alertDialog.dismiss();
                                showRating(activity, appId);
                            }
                        });
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, titleNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                alertDialog.dismiss();

                                UnityPlayer.UnitySendMessage(callbackObject, callbackFunction, tagNo);
                            }
                        });
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, titleLater,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                alertDialog.dismiss();

                                UnityPlayer.UnitySendMessage(callbackObject, callbackFunction,
                                        tagLater);
                            }
                        });
                    }
                });
        alertDialog.show();
    }

    /**
     * Can be called from a non-UI thread, such as the one the game calls from. The dialog is built
     * and shown inside the posted Runnable on the UI thread.
     */
    public void ShowRatingDialogSimple(final Activity activity, final String appId,
            final String title, final String message, final String titleRate,
            final String titleLater, final String titleNo, final String callbackObject,
            final String callbackFunction, final String tagLater, final String tagNo) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                insideShowRatingDialogSimple(activity, appId, title, message, titleRate,
                        titleLater, titleNo, callbackObject, callbackFunction, tagLater, tagNo);
            }
        });
    }

    /**
     * Same thread hand-off as ShowRatingDialogSimple, passing every argument unchanged to
     * insideShowRatingDialog.
     */
    public void ShowRatingDialog(final Activity activity, final String appId, final String title,
            final String message, final String Title01, final String Title02,
            final String Title03, final String EmailConfirmTitle,
            final String EmailConfirmMessage, final String EmailConfirmOK,
            final String EmailConfirmCancel, final String email, final String emailHeader,
            final String emailBody, final String callbackObject, final String callbackFunction,
            final String onAskMeLaterTag) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                insideShowRatingDialog(activity, appId, title, message, Title01, Title02, Title03,
                        EmailConfirmTitle, EmailConfirmMessage, EmailConfirmOK, EmailConfirmCancel,
                        email, emailHeader, emailBody, callbackObject, callbackFunction,
                        onAskMeLaterTag);
            }
        });
    }
}
