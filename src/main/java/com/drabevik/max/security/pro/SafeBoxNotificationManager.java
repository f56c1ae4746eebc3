/*
 * Watches the shared image and video collections and, when a new photo or video appears while a
 * home-screen launcher is in the foreground, may post a notification inviting the user into the
 * safe box. The single instance is built lazily by InstanceHolder and registers a broadcast
 * receiver for the notification's click action plus one content observer for both collections.
 * Each matching change raises both chance counters in SafeBoxPushPrefs. isImmediatePushValid then
 * applies the config, reminder, unclicked and daily limits, updating counters as it goes, and
 * pushSafeBoxNotification posts the notification and records it. A click resets the matching
 * unclicked counter and opens MainActivity on the safe box.
 */
package com.drabevik.max.security.pro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;

public class SafeBoxNotificationManager {

    /**
     * With the holder idiom the instance is created on the first call, and class initialisation
     * makes that happen only once.
     */
    public static SafeBoxNotificationManager getInstance() {
        return InstanceHolder.instance;
    }

    private SafeBoxNotificationManager() {
        SafeBoxNotificationReceiver receiver = new SafeBoxNotificationReceiver();
        HSApplication.getContext().registerReceiver(receiver, new IntentFilter("com.drabevik.max.security.prohs.app.safeBox.notification"));
        // new Handler() binds to the looper of the thread that first calls getInstance, so that
        // thread needs a looper, and onChange runs on it.
        ContentObserver contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                if (uri != null) {
                    LogUtils.d("SafeBoxNotificationManager", "observer onchange  uri " + uri.toString());
                    // Only the media collections themselves or single items in them count as new files
                    if (uri.toString().matches(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "(/\\d+)?") || uri.toString().matches(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "(/\\d+)?")) {
                        // Both counters grow by one per matching change, and
                        // pushSafeBoxNotification puts the immediate count into the notification
                        // text.
                        SafeBoxPushPrefs.setImmediatePushChanceCount(SafeBoxPushPrefs.getImmediatePushChanceCount() + 1);
                        SafeBoxPushPrefs.setTimingPushChanceCount(SafeBoxPushPrefs.getTimingPushChanceCount() + 1);
                        // Because && short-circuits, isImmediatePushValid and its counter updates
                        // run only while the launcher is in front.
                        if (LauncherUtils.isLauncherPackage(ForegroundAppMonitor.getInstance().getForegroundPackageName()) && isImmediatePushValid()) {
                            pushSafeBoxNotification();
                        }
                    }
                }
            }
        };
        // notifyForDescendants is true, so changes to single items under each collection are
        // delivered too.
        HSApplication.getContext().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
        HSApplication.getContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    private static void showSafeBoxNotification(int id, String content) {
        Intent intent = new Intent();
        intent.setAction("com.drabevik.max.security.prohs.app.safeBox.notification");
        intent.putExtra("NotificationId", id);
        // The notification id doubles as the request code, so each id keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HSApplication.getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom layout holds the icon, the message with a fixed second line, and an action
        // view; tapping that view or the notification sends the broadcast.
        RemoteViews mPromotionNotificationRemoteView = new RemoteViews(HSApplication.getContext().getPackageName(), R.layout.su);
        mPromotionNotificationRemoteView.setImageViewBitmap(R.id.axl, BitmapUtils.getBitmapFromDrawable(HSApplication.getContext(), R.drawable.a8i));
        mPromotionNotificationRemoteView.setOnClickPendingIntent(R.id.a8f, pendingIntent);
        mPromotionNotificationRemoteView.setTextViewText(R.id.akw, content + "\n" + HSApplication.getContext().getString(R.string.ab7));
        mPromotionNotificationRemoteView.setTextViewText(R.id.a8f, HSApplication.getContext().getString(R.string.v4));

        NotificationCompat.Builder notificationBuilder = NotificationBuilder.create(HSApplication.getContext(), "SafeBox");
        notificationBuilder.setSmallIcon(R.drawable.ahf)
                .setAutoCancel(true).setContent(mPromotionNotificationRemoteView).setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Both safe-box notification ids are cancelled before posting, so only the new one
            // stays visible.
            manager.cancel(803027);
            manager.cancel(803028);
            manager.notify(id, notificationBuilder.build());
            LogUtils.d("SafeBoxNotificationManager", "notify notification");
        }

    }

    /**
     * This is not a pure check: passing counts a showing for today, and reaching the unclicked
     * limit zeroes the chance counter.
     */
    public boolean isImmediatePushValid() {
        if (!ConfigUtils.getBoolean(true, "Application", "Modules", "SafeBox", "SafeBoxFileAdded", "Enable")) {
            return false;
        }

        if (!SafeBoxPushPrefs.isReminderEnabled()) {
            return false;
        }

        if (!SafeBoxPushPrefs.hasSafeBoxSource()) {
            LogUtils.d("SafeBoxNotificationManager", "checkImmediatelyPushValid autopilot return false");
            return false;
        }

        LogUtils.d("SafeBoxNotificationManager", "checkImmediatelyPushValid TodaySafeBoxPushChance " + SafeBoxPushPrefs.getImmediatePushChanceCount());
        if (SafeBoxPushPrefs.getImmediatePushChanceCount() <= 0) {
            LogUtils.d("SafeBoxNotificationManager", "checkImmediatelyPushValid TodaySafeBoxPushChance return false + " + SafeBoxPushPrefs.getImmediatePushChanceCount());
            return false;
        }

        // With the default limit of 3, three pushes in a row without a click block further
        // immediate pushes until a click makes the receiver reset the count to zero.
        if (SafeBoxPushPrefs.getUnclickedImmediatePushSendCount() >= ConfigUtils.getInt(3, "Application", "Modules", "SafeBox", "SafeBoxFileAdded", "NoShowNotContinuousClickedLimit")) {

            LogUtils.d("SafeBoxNotificationManager", "checkImmediatelyPushValid getUnClickImmediatelyPushSendCount return false ");
            SafeBoxPushPrefs.setImmediatePushChanceCount(0);
            return false;
        }

        // With the default daily cap of 1, a second push on the same day finds a count of 1, which
        // is not below 1, and fails. On a new day the count restarts at 1 for this push.
        if (TimeUtils.isToday(SafeBoxPushPrefs.getImmediatePushLastTime())) {
            if (SafeBoxPushPrefs.getImmediatePushShowedCount() < ConfigUtils.getInt(1, "Application", "Modules", "SafeBox", "SafeBoxFileAdded", "DailyDisplayCountLimit")) {
                SafeBoxPushPrefs.setImmediatePushShowedCount(SafeBoxPushPrefs.getImmediatePushShowedCount() + 1);
            } else {

                LogUtils.d("SafeBoxNotificationManager", "checkImmediatelyPushValid time wrong return false");
                return false;
            }
        } else {
            SafeBoxPushPrefs.setImmediatePushShowedCount(1);
        }

        LogUtils.d("SafeBoxNotificationManager", "checkImmediatelyPushValid no wrong return true");
        return true;
    }

    public void pushSafeBoxNotification() {
        AnalyticsUtils.logEvent("External_Content_Viewed", true, "Placement_Content", "AppBackToLauncher_SafeBoxPush");
        // Sent under 803027, the id the receiver treats as an immediate push.
        showSafeBoxNotification(803027, HSApplication.getContext().getString(R.string.abb, SafeBoxPushPrefs.getImmediatePushChanceCount()));
        SafeBoxPushPrefs.setUnclickedImmediatePushSendCount(SafeBoxPushPrefs.getUnclickedImmediatePushSendCount() + 1);
        // Zeroing the chance count means another push needs a new media change first.
        SafeBoxPushPrefs.setImmediatePushChanceCount(0);
        SafeBoxPushPrefs.setImmediatePushLastTime();
    }


    static class InstanceHolder {
        private static SafeBoxNotificationManager instance = new SafeBoxNotificationManager();
    }


    class SafeBoxNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("SafeBoxNotificationManager", "receive intent " + intent.toString());
            // Broadcasts without this extra are ignored.
            if (intent.hasExtra("NotificationId")) {
                LogUtils.d("SafeBoxNotificationManager", "intent has NotificationId extra " + intent.getExtras().getInt("NotificationId"));
                // Any id other than 803027 is treated as a timing push and resets that counter
                // instead.
                if (intent.getExtras().getInt("NotificationId") == 803027) {
                    SafeBoxPushPrefs.setUnclickedImmediatePushSendCount(0);
                    AnalyticsUtils.logEvent("External_Content_Clicked", true, "Placement_Content", "AppBackToLauncher_SafeBoxPush");
                } else {
                    SafeBoxPushPrefs.setUnclickedTimingPushSendCount(0);
                    AnalyticsUtils.logEvent("External_Content_Clicked", true, "Placement_Content", "UserPresent_SafeBox");
                }
                ((NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getExtras().getInt("NotificationId"));

                // Collapses the notification shade so MainActivity does not open behind it.
                HSApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                Intent mainIntent = new Intent(HSApplication.getContext(), MainActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TOP closes any activities above an existing MainActivity.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                // The extras carry the launch origin and the safe-box target for MainActivity to
                // read.
                mainIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
                HSApplication.getContext().startActivity(mainIntent);
            }
        }
    }
}
