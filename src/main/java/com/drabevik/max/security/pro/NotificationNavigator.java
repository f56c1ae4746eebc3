package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

/**
 * Opens the notification organizer: its list of blocked notifications while it may read the
 * notifications, else the system screen that grants that access.
 */
public class NotificationNavigator {

    public static void open(Activity activity) {
        if (BlockedNotificationProvider.isNotificationOrganizerEnabled()) {
            activity.startActivity(new Intent(activity, OrganizerBlockedActivity.class)
                    .putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", activity.getClass().getSimpleName()));
        } else {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }
}
