/*
 * Decides whether a photo vault promotion push may be shown, then posts it. checkValid runs its
 * gates in a fixed order: safe box style, external control, hour of day, lifetime count, then
 * already shown today. The first gate that fails reports false and returns, so the callback gets
 * exactly one result. showNotification first records the show in ExternalControl and
 * PhotoVaultPrefs, which the count and today gates later read. It then builds a custom-layout
 * notification whose tap opens MainActivity with extras that route it to the safe box. One fixed
 * id, 803040, serves as both the notification id and the PendingIntent request code, so each post
 * replaces the one before.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class PhotoVaultNotification implements ExternalContent {
    /**
     * The same PendingIntent is used as the whole notification's content intent, and
     * postPromoNotification also binds it to one view in the layout.
     */
    private void showNotification(RemoteViews contentView, PendingIntent targetIntent) {
        NotificationManager notificationManager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification externalPushNotification = NotificationBuilder.create(HSApplication.c(), getName())
                .setSmallIcon(R.drawable.agt)
                .setContent(contentView)
                .setContentIntent(targetIntent)
                .setAutoCancel(true)
                .setWhen(0L)
                .build();
        // Tapping the notification dismisses it.
        externalPushNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (notificationManager != null) {
            // Cancelling the same id first removes any older promotion before the new one appears;
            // with no manager nothing is posted, and nothing reports it.
            notificationManager.cancel(803040);
            notificationManager.notify(803040, externalPushNotification);
        }
    }

    private void postPromoNotification() {
        Intent jumpIntent = new Intent(HSApplication.c(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity rather than stacking a new one,
        // and NEW_TASK lets it start from outside an activity.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        jumpIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
        jumpIntent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        jumpIntent.putExtra("EXTRA_CONTENT_NAME", getName());
        jumpIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        jumpIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        jumpIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresent_" + getName());
        // FLAG_UPDATE_CURRENT swaps these extras into any existing PendingIntent with request code
        // 803040 instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.c(), 803040, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.c().getPackageName(), R.layout.r6);
        // The icon is decoded already scaled to 37 dp square, so a full-size bitmap is not pushed
        // into the RemoteViews.
        remoteViews.setImageViewBitmap(R.id.a8w, BitmapUtils.loadScaledBitmap(HSApplication.c(), R.drawable.a6w, BitmapUtils.dpToPx(37), BitmapUtils.dpToPx(37)));
        remoteViews.setOnClickPendingIntent(R.id.or, pendingIntent);

        showNotification(remoteViews, pendingIntent);
    }

    @Override
    public String getName() {
        return "PhotoVault";
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        final String TAG = "PhotoVaultExternalContent";
        Logger.log(TAG, "check valid start");

        if (TextUtils.equals(SafeBoxUtils.getStyle(), "none")) {
            callback.onResult(false);
            Logger.log(TAG, "checkValid safeBox style none return false");
            return;
        }

        // A result of -1 blocks the push; any other value lets the checks go on, and the value is
        // not used further.
        int externalState = ExternalControl.fetchValidExternalWay();
        if (externalState == -1) {
            callback.onResult(false);
            Logger.log(TAG, "external control return false");
            return;
        }

        java.util.Calendar instance = java.util.Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        int currentHour = instance.get(java.util.Calendar.HOUR_OF_DAY);
        // Only hours 20 through 23 pass: 19:59 is rejected, 20:00 and 23:59 pass, and 0:00 is
        // rejected.
        if (currentHour < 20 || currentHour > 23) {
            callback.onResult(false);
            Logger.log(TAG, "time not right return false");
            return;
        }

        int notificationCount = PhotoVaultPrefs.getNotificationShowedCount();
        // A stored count of 0 or 1 passes and 2 or more fails, so the push can show at most twice
        // in all.
        if (notificationCount > 1) {
            callback.onResult(false);
            Logger.log(TAG, "show too many times return false");
            return;
        }

        // Paired with the count gate, this allows at most one push per day, two in total.
        boolean isPushedToday = TimeUtils.isToday(PhotoVaultPrefs.getNotificationShowedMoment());
        if (isPushedToday) {
            callback.onResult(false);
            Logger.log(TAG, "has pushed today return false");
            return;
        }

        callback.onResult(true);
    }

    @Override
    public void showNotification() {
        // The show is recorded before the notification is built, so it counts toward the limits
        // even if posting does nothing.
        ExternalControl.recordShown();
        PhotoVaultPrefs.incrementNotificationCount();
        PhotoVaultPrefs.setNotificationShowedMoment(System.currentTimeMillis());
        postPromoNotification();
        // The placement value reads "UserPresent_PhotoVault", the same string put in the intent's
        // external-push extra.
        Analytics.logEvent("External_Content_Viewed", true, "Placement_Content", "UserPresent_" + getName());
    }
}
