package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user let this app read notifications (the listener that collects vital
 * notifications).
 */
public class NotificationAccess {

    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
