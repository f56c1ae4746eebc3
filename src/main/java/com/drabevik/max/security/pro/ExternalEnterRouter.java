package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

/**
 * A page waiting to open when the main page resumes after the app was entered from outside.
 */
public class ExternalEnterRouter {
    private static Intent pendingIntent;

    public static synchronized void setEnterIntent(Intent intent) {
        pendingIntent = intent;
    }

    public static synchronized boolean isExternalEnter() {
        return pendingIntent != null;
    }

    /** The waiting page, once; null when there is none. */
    public static synchronized Intent getEnterIntent(Activity activity) {
        Intent intent = pendingIntent;
        pendingIntent = null;
        return intent;
    }
}
