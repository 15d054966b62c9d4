package com.selsavel.mmsandroid.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a plain-text message to the WhatsApp app, where the user picks whom to send it to.
 */
public class WhatsAppMessenger {
    public static void send(Activity activity, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(sendIntent);
    }
}
