/*
 * Posts a notification asking the user to restore the accessibility permission that web protection
 * uses. checkValid refreshes the stored permission state and logs a loss event when the permission
 * goes from granted to missing. It answers true only when the protection switch is on and the
 * permission is not granted. showNotification builds the same kind of RemoteViews notification as
 * the enable invitation, with its own id, icon and texts. It records no "shown" mark, so it can
 * appear again whenever the check passes.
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

public class WebProtectionPermissionNotification implements ExternalContent {
    @Override
    public String getName() {
        return "WebProtection_PermissionRequest";
    }

    @Override
    public void checkValid(ExternalContentCallback callback) {
        WebProtectionPrefs.checkAccPermissionStatus();
        // The previous value must be read before setOpenScreenPermissionCheck overwrites it;
        // otherwise a loss could never be detected.
        boolean wasAccPermissionGranted = WebProtectionPrefs.isOpenScreenPermissionChecked();
        // Read from the system settings: this check runs in :work, the service in the main process.
        boolean isAccPermissionGranted = AccessibilityMonitor.getInstance().isEnabled();
        // Stored even when the switch is off, so the next check compares against the latest state.
        WebProtectionPrefs.setOpenScreenPermissionCheck(isAccPermissionGranted);
        boolean wpChecked = WebProtectionPrefs.isSwitchOn();
        if (!wpChecked) {
            callback.onResult(false);
            return;
        }

        // Logged only on a change from granted to missing while the switch is on. For example, a
        // stored true and a current false log the event once; the next check sees a stored false
        // and logs nothing.
        if (!isAccPermissionGranted && wasAccPermissionGranted) {
            Analytics.logEvent("WebProtection_Accessibility_Lost");
        }
        if (isAccPermissionGranted) {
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
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                "EXTRA_VALUE_WEB_PROTECTION");
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        intent.putExtra("EXTRA_CONTENT_NAME", getName());
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                "UserPresent_" + getName());

        // Uses id 803045, unlike the enable invitation's 803042, so both notifications can be
        // shown at once without replacing each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.getContext(), 803045,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(HSApplication.getContext().getPackageName(),
                R.layout.qz);
        remoteViews.setImageViewBitmap(R.id.a8w, BitmapUtils.decodeBitmap(
                HSApplication.getContext(), R.drawable.r8, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        remoteViews.setTextViewText(R.id.u6,
                HSApplication.getContext().getString(R.string.arm));
        remoteViews.setTextViewText(R.id.or,
                HSApplication.getContext().getString(R.string.zm));
        remoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.w4);
        remoteViews.setOnClickPendingIntent(R.id.or, pendingIntent);

        NotificationManager notificationManager = (NotificationManager) HSApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationBuilder.create(HSApplication.getContext(), getName())
                .setSmallIcon(R.drawable.ag9).setContent(remoteViews).setContentIntent(pendingIntent).setAutoCancel(true).
                        setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Removing the old instance first means a repeated check posts a fresh notification rather
        // than keeping a stale one.
        notificationManager.cancel(803045);

        notificationManager.notify(803045, notification);
        // Only an analytics event follows; nothing marks the notification as shown.
        Analytics.logEvent("External_Content_Viewed",
                new String[]{"Placement_Content",
                        "UserPresent_" + getName()});
    }
}
