package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.callassistant.CallBlockerActivity;

/**
 * The notice after the blocker ended a call: a notification that opens the blocked-call log.
 */
public class CallSettingsPrompt {

    static final int NOTIFICATION_ID = 7526;
    private static final String CHANNEL_ID = "call_blocker";

    public void show() {
        Context context = HSApplication.c();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.zq), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, CallBlockerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(R.drawable.cs)
                .setContentTitle(context.getString(R.string.call_blocked_title))
                .setContentText(context.getString(R.string.call_blocked_text, BlockListManager.getBlockedCalls().size()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
