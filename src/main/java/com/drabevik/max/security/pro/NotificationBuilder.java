package com.drabevik.max.security.pro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Creates notification builders on a named channel. From Android O the channel is created first
 * (creating an existing channel again changes nothing).
 */
public class NotificationBuilder {

    public static NotificationCompat.Builder create(Context context, String channelId) {
        return create(context, channelId, channelId, null, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationCompat.Builder create(Context context, String channelId, String channelName,
                                                    String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName != null ? channelName : channelId, importance);
                channel.setDescription(description);
                manager.createNotificationChannel(channel);
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
