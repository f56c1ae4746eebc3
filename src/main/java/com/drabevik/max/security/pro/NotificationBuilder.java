package com.drabevik.max.security.pro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Notification builders on the app's channels; the channel is created on first use.
 */
public class NotificationBuilder {

    public static NotificationCompat.Builder create(Context context, String channelId) {
        return create(context, channelId, channelId, null, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** A null channel name uses the channel id. */
    public static NotificationCompat.Builder create(Context context, String channelId, String channelName, String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName != null ? channelName : channelId, importance);
                if (description != null) {
                    channel.setDescription(description);
                }
                manager.createNotificationChannel(channel);
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
