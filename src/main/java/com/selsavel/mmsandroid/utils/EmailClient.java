package com.selsavel.mmsandroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an email app with the address, subject and body filled in, ready for the user to send.
 */
public class EmailClient {
    public static void show(Activity activity, String mailTo, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailTo, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(emailIntent);
    }
}
