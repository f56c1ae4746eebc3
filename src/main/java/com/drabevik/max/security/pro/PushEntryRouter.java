package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

/**
 * A page waiting to open when the main page resumes after the app was entered from a push.
 */
public class PushEntryRouter {
    private static Intent pendingIntent;

    public static synchronized void setPushIntent(Intent intent) {
        pendingIntent = intent;
    }

    public static synchronized boolean isPushEntry() {
        return pendingIntent != null;
    }

    /** The waiting page, once; null when there is none. */
    public static synchronized Intent getPushIntent(Activity activity) {
        Intent intent = pendingIntent;
        pendingIntent = null;
        return intent;
    }
}
