package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.SmartLockerAlertActivity;

/**
 * Asks, outside the app (after an unlock or on leaving an app), to turn the charging lock screen
 * on: while the phone charges with the lock screen off, at most once a day, a notification (id
 * 803040) opens its alert.
 */
public class SmartLockerExternalContent implements ExternalContent, ExternalCreatorBase, PackageHandler {
    private static final String PREFS = "optimizer_smart_locker_external_content";

    @Override
    public String getName() {
        return "SmartLockerExternal";
    }

    @Override
    public String getPlacementName() {
        return getName();
    }

    private static boolean isValid() {
        Context context = HSApplication.c();
        return !SettingProvider.isSmartLockerEnabled(context) && SettingProvider.isCharging(context)
                && ExternalControl.fetchValidExternalWay() == ExternalControl.WAY_NOTIFICATION
                && !TimeUtils.isToday(PrefsHelper.getPrefs(context, PREFS).getLong("PREF_KEY_LAST_SHOWN_TIME", 0L));
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        callback.onResult(isValid());
    }

    @Override
    public void checkValid(ExternalCreatorBase.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public void check(String packageName, PackageHandler.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public void onUserPresent() {
        showNotification();
    }

    @Override
    public void onFinished() {
        showNotification();
    }

    @Override
    public void showNotification() {
        Context context = HSApplication.c();
        PrefsHelper.getPrefs(context, PREFS).putLong("PREF_KEY_LAST_SHOWN_TIME", System.currentTimeMillis());
        Intent intent = new Intent(context, SmartLockerAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 803040, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.qz);
        contentView.setImageViewResource(R.id.a8w, R.drawable.tx);
        contentView.setTextViewText(R.id.u6, context.getString(R.string.netlock_locker_alert_message));
        contentView.setTextViewText(R.id.or, context.getString(R.string.netlock_turn_on));
        contentView.setOnClickPendingIntent(R.id.or, pendingIntent);
        Notification notification = NotificationBuilder.create(context, "SmartLocker")
                .setSmallIcon(R.drawable.tx).setContent(contentView).setContentIntent(pendingIntent)
                .setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(803040, notification);
        ExternalControl.recordShown();
        Analytics.logEvent("External_Content_Viewed", "Placement_Content", getName());
    }
}
