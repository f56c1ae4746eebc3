package com.drabevik.max.security.pro;

import android.app.Notification;
import android.content.ContentValues;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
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
     * removed notification is announced on VitalNotificationPostedProvider's URI. While the
     * organizer is on, another app's clearable notification is kept in BlockedNotificationProvider
     * (a message among the private messages) and cancelled from the status bar.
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
            if (BlockedNotificationProvider.isNotificationOrganizerEnabled() && notification.isClearable()
                    && !getPackageName().equals(notification.getPackageName())) {
                Bundle extras = notification.getNotification().extras;
                ContentValues values = new ContentValues();
                values.put(BlockedNotificationProvider.COLUMN_PACKAGE_NAME, notification.getPackageName());
                values.put(BlockedNotificationProvider.COLUMN_TITLE, String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, "")));
                values.put(BlockedNotificationProvider.COLUMN_TEXT, String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, "")));
                values.put(BlockedNotificationProvider.COLUMN_POST_TIME, notification.getPostTime());
                getContentResolver().insert(Notification.CATEGORY_MESSAGE.equals(notification.getNotification().category)
                        ? BlockedNotificationProvider.getPrivateMessageUri(this) : BlockedNotificationProvider.getOrganizerUri(this), values);
                cancelNotification(notification.getKey());
            }
        }

        @Override
        public void onNotificationRemoved(StatusBarNotification notification) {
            getContentResolver().notifyChange(VitalNotificationPostedProvider.getContentUri(), null);
        }
    }
}
