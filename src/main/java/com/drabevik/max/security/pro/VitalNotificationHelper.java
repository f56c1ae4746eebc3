package com.drabevik.max.security.pro;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.VitalNotificationPostedProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The vital notifications: the clearable notifications of other apps that the notification
 * listener sees now (none while the user hasn't granted notification access).
 */
public class VitalNotificationHelper {
    private static Listener listener;

    public static List<StatusBarNotification> getNotifications() {
        List<StatusBarNotification> result = new ArrayList<>();
        StatusBarNotification[] active = null;
        if (listener != null) {
            try {
                active = listener.getActiveNotifications();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (active != null) {
            for (StatusBarNotification notification : active) {
                if (notification.isClearable() && !HSApplication.c().getPackageName().equals(notification.getPackageName())
                        && (notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0) {
                    result.add(notification);
                }
            }
        }
        return result;
    }

    /**
     * The notification listener: while connected it answers getNotifications, and each posted or
     * removed notification is announced on VitalNotificationPostedProvider's URI.
     */
    public static class Listener extends NotificationListenerService {

        @Override
        public void onListenerConnected() {
            listener = this;
        }

        @Override
        public void onListenerDisconnected() {
            listener = null;
        }

        @Override
        public void onNotificationPosted(StatusBarNotification notification) {
            getContentResolver().notifyChange(VitalNotificationPostedProvider.getContentUri(), null);
        }

        @Override
        public void onNotificationRemoved(StatusBarNotification notification) {
            getContentResolver().notifyChange(VitalNotificationPostedProvider.getContentUri(), null);
        }
    }
}
