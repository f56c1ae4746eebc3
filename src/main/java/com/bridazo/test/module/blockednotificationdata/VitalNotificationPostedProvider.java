package com.bridazo.test.module.blockednotificationdata;

import android.net.Uri;

import com.drabevik.max.security.pro.AddressProvider;

import com.ihs.app.framework.HSApplication;

/**
 * The URI on which the notification listener announces posted and removed notifications, so that
 * screens in other processes (the lock screen) can refresh their count.
 */
public class VitalNotificationPostedProvider extends AddressProvider {

    public static Uri getContentUri() {
        return Uri.parse("content://" + HSApplication.c().getPackageName() + ".vital_notification_posted/posted");
    }

}
