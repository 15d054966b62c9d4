package com.selsavel.mmsandroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store's page of an app, where the user rates it. The store app handles this web
 * address where it is installed, and a browser does elsewhere.
 */
public class RatingDialog {
    public static void show(Activity activity, String appId) {
        Uri storePage = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, storePage));
    }
}
