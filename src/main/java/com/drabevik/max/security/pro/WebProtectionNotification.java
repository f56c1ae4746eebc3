/*
 * Decides whether to show an external notification that invites the user to turn on web
 * protection, and posts it. checkValid gives one result to the callback on every path. The result
 * is true only when the remote feature flag is on, external control offers a valid way, protection
 * is not enabled and the invitation has not been shown. showNotification builds a custom
 * RemoteViews notification whose button opens MainActivity on the web protection screen. It then
 * records that the notification was shown, so later checks answer false.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class WebProtectionNotification implements ExternalContent {
    @Override
    public String getName() {
        return "WebProtection";
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        // Missing config counts as false, which blocks the notification.
        if (!AutopilotConfig.getBoolean("topic-76q94r0o2",
                "if_have_feature", false)) {
            callback.onResult(false);
            return;
        }
        // A result of -1 from external control blocks the notification and is logged.
        if (ExternalControl.fetchValidExternalWay() == -1) {
            callback.onResult(false);
            Logger.log("WebProtection", "external control return false");
            return;
        }
        if (WebProtectionPrefs.isUserEnabled()) {
            callback.onResult(false);
        } else if (WebProtectionPrefs.isShownEnableInUserPresent()) {
            callback.onResult(false);
        } else {
            callback.onResult(true);
        }
    }

    @Override
    public void showNotification() {
        Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // These extras tell MainActivity which screen to open and record the placement, content
        // name and origin for analytics.
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WEB_PROTECTION");
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        intent.putExtra("EXTRA_CONTENT_NAME", getName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                "UserPresent_" + getName());

        // The request code equals the notification id; FLAG_UPDATE_CURRENT makes an existing
        // matching PendingIntent take these extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.getContext(), 803042,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(),
                R.layout.qz);
        remoteViews.setImageViewBitmap(R.id.a8w, BitmapUtils.decodeBitmap(
                HSApplication.getContext(), R.drawable.sl, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.u6,
                HSApplication.getContext().getString(R.string.arj));
        remoteViews.setTextViewText(R.id.or,
                HSApplication.getContext().getString(R.string.p9));
        remoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.w4);
        // The button and the notification body fire the same PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.or, pendingIntent);

        NotificationManager notificationManager = (NotificationManager) HSApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationBuilder.create(HSApplication.getContext(), getName())
                .setSmallIcon(R.drawable.ag9).setContent(remoteViews).setContentIntent(pendingIntent)
                .setAutoCancel(true).setWhen(0L).build();
        // Auto-cancel is also set directly on the built notification's flags.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Cancelling before notifying with the same id leaves a single freshly posted instance.
        notificationManager.cancel(803042);
        notificationManager.notify(803042, notification);

        // After this mark checkValid answers false, so the invitation appears once.
        WebProtectionPrefs.markShownEnableInUserPresent();
        Analytics.logEvent("External_Content_Viewed",
                new String[]{"Placement_Content",
                        "UserPresent_" + getName()});
    }
}
