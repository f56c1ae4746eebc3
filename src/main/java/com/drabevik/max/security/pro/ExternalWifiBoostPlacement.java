/*
 * Decides whether to push a Wi‑Fi boost notification after a Wi‑Fi change and, if allowed, posts
 * it. isContentValid3 runs a chain of gates (Android version, connection, settings switch, user
 * presence, session, a remote flag, an available external way, a self‑tuning daily cap and a
 * minimum gap since the last external display) and leaves the chosen way in externalWay.
 * showContent2 reads that field, so a validity check must come first on the same instance. The
 * checkValid and checkContent overloads differ only in how connectivity is supplied, and onReset
 * and showNotification() both go to showContent2. Each display is logged to prefs that later
 * checks count.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class ExternalWifiBoostPlacement implements PlacementCallbackHost, ExternalContent, ExternalPlacement {
    /**
     * Way chosen by the last validity check that got that far; -1 means none, 0 is the value
     * before any check, and only 1 leads to a notification.
     */
    private int externalWay;

    /**
     * Builds a custom-layout notification whose body and button both open MainActivity with extras
     * naming the target function, the origin, the placement and this content.
     */
    private void showNotification(String placementName) {

        NotificationManager mNotificationManager = (NotificationManager) HSApplication.c().getSystemService("notification");

        Intent intent = new Intent(HSApplication.c(), MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_BOOST");
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + getName());

        intent.putExtra("EXTRA_PLACEMENT_NAME", placementName);
        intent.putExtra("EXTRA_CONTENT_NAME", getName());

        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);

        // Fixed request code with FLAG_UPDATE_CURRENT means a later notification reuses the same
        // PendingIntent and replaces its extras rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(HSApplication.c(), 803015, intent,

                PendingIntent.FLAG_UPDATE_CURRENT);


        RemoteViews contentView;
        // Remote config picks the layout (rounded_rectangle or the default) and the button
        // background; a btn_color of red or orange swaps the drawable, any other value keeps the
        // layout's own background.
        if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_style", "rectangle"), "rounded_rectangle")) {
            contentView = new RemoteViews(HSApplication.c().getPackageName(), R.layout.r1);
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                contentView.setInt(R.id.or, "setBackgroundResource", R.drawable.y4);
            }
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                contentView.setInt(R.id.or, "setBackgroundResource", R.drawable.y3);
            }
        } else {
            contentView = new RemoteViews(HSApplication.c().getPackageName(), R.layout.qz);
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                contentView.setInt(R.id.or, "setBackgroundResource", R.drawable.di);
            }
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                contentView.setInt(R.id.or, "setBackgroundResource", R.drawable.df);
            }
        }
        // The icon is decoded down to 40dp by 40dp before being handed to the RemoteViews.
        contentView.setImageViewBitmap(R.id.a8w, BitmapUtils.decodeBitmap(HSApplication.c(), R.drawable.a62, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        contentView.setTextViewText(R.id.u6, HSApplication.c().getString(R.string.vw));
        contentView.setTextViewText(R.id.or, HSApplication.c().getString(R.string.z2));
        contentView.setOnClickPendingIntent(R.id.or, pendingIntent);

        Notification notification = NotificationBuilder.create(HSApplication.c(), "WifiBoost").setSmallIcon(R.drawable.ss).setContent(contentView).setContentIntent(pendingIntent).setAutoCancel(true).setWhen(0L).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling and then notifying with the same ID keeps at most one such notification,
        // replacing any earlier one.
        mNotificationManager.cancel(803015);
        mNotificationManager.notify(803015, notification);

        TopicTracker.logEvent("external_content_sent");
    }

    /**
     * Records a display in several places: analytics, the shared last-display time read by the
     * interval gate, this content's comma-separated timestamp list that the daily cap counts, and
     * a PushEvent under the same name.
     */
    private void reportShown(String placementName, String controllerName) {
        Analytics.logEvent("External_Content_Viewed", true, new String[]{"Placement_Content", placementName + "_" + getName(), "Placement_Content_Controller",
                placementName + "_" + getName() + "_" + controllerName});

        ExternalContentRecord.recordDisplayed();

        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_boost_external_content");
        // Appends the current millis followed by a comma; entries from other days are pruned
        // during the next validity check.
        prefs.putString("PREF_KEY_DISPLAYED_TIME", prefs.getString("PREF_KEY_DISPLAYED_TIME", "") + String.valueOf(System.currentTimeMillis() + ","));
        final PushEvent event = new PushEvent(getName(), null);
        event.recordShown();
    }

    /**
     * Gates run in order and the first failure returns false with a logged reason. Once past the
     * remote flag it has side effects even when it returns false: externalWay is overwritten, and
     * past that the daily limit is stored and old timestamps pruned.
     */
    private boolean isContentValid3(boolean connected) {
        if (Build.VERSION.SDK_INT >= 26) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent isContentValid() result = false. reason: Android version >= 8.0");
            return false;
        }
        if (!connected) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent isContentValid() result = false. reason: wifi is disconnected");
            return false;
        }
        if (!SettingProvider.isSettingSwitchOpen(HSApplication.c())) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent isContentValid() result = false. reason: Setting switch is closed");
            return false;
        }
        if (!UserPresentPlacementProvider.isUserPresent()) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent is not valid: isUserPresented false");
            return false;
        }
        if (AppStateHelper.isInSession()) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent is not valid: is in session");
            return false;
        }
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "WiFiBoost", "Enable"})) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent isContentValid() result = false. reason: is not enabled in config");
            return false;
        }
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_boost_external_content");

        // Kept on the instance for showContent2; -1 blocks display.
        externalWay = ExternalControl.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostExternalContent isContentValid() result = false. reason: ExternalControlUtils.fetchValidExternalWay() = NONE");
            return false;
        }

        // Daily limit carried across days; unset (-1) starts at 1.
        int displayCount = prefs.getInt("PREF_KEY_NOTIFICATION_DISPLAYED_LIMIT", -1);
        displayCount = displayCount == -1 ? 1 : displayCount;
        long lastCkeckTime = prefs.getLong("PREF_KEY_NOTIFICATION_DISPLAYED_CHECK_TIME", 0L);
        // Once a day, adjust the daily display limit by the click rate
        if (!TimeUtils.isSameDay(lastCkeckTime, System.currentTimeMillis())) {
            // The check time is saved before the rate is read, so the limit moves at most once per
            // calendar day.
            prefs.putLong("PREF_KEY_NOTIFICATION_DISPLAYED_CHECK_TIME", System.currentTimeMillis());
            final float clickRate = new PushEvent(getName(), null).getClickRate();
            Logger.i("WifiBoostClickRate", "click Rate " + clickRate);
            // Below 0.15 stops displays entirely, 0.15 to 0.2 lowers the limit by one but not
            // below 0, 0.2 to 0.3 keeps it, 0.3 and above raises it by one up to 3; e.g. limit 2
            // with rate 0.35 becomes 3, with rate 0.18 becomes 1.
            if (clickRate < 0.15F) {
                displayCount = 0;
            } else if (clickRate < 0.2F) {
                displayCount = displayCount > 0 ? displayCount - 1 : displayCount;
            } else if (!(clickRate < 0.3F)) {
                displayCount = displayCount < 3 ? displayCount + 1 : displayCount;
            }
        }
        // Written on every call, so after the first check the -1 default is replaced by a stored
        // value.
        prefs.putInt("PREF_KEY_NOTIFICATION_DISPLAYED_LIMIT", displayCount);
        String lastDisplayTime = prefs.getString("PREF_KEY_DISPLAYED_TIME", "");
        int displayTimeCount = 0;
        // Count today's displays and drop the older timestamps
        if (!TextUtils.isEmpty(lastDisplayTime)) {
            StringBuilder builder = new StringBuilder();
            // String.split drops trailing empty strings, so the trailing comma from reportShown
            // yields no empty element.
            String[] lastDisplayTimes = lastDisplayTime.split(",");
            for (String s : lastDisplayTimes) {
                long rt = Long.valueOf(s);
                if (TimeUtils.isSameDay(System.currentTimeMillis(), rt)) {
                    displayTimeCount++;
                    builder.append(s).append(",");
                }
            }
            // Rewritten only when some entries fell on another day, keeping just today's.
            if (displayTimeCount != lastDisplayTimes.length) {
                prefs.putString("PREF_KEY_DISPLAYED_TIME", builder.toString());
            }
        }
        // E.g. limit 1 with one display today blocks, and a limit of 0 blocks every display.
        if (displayTimeCount >= displayCount) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostContent isContentValid() result = false. displayCount >= maxDisplayCount,Return! " + "1");
            return false;
        }
        long hourInMs = 60 * 60 * 1000;
        // The gap comes from remote config in hours (default 0) and is multiplied by a long, so
        // the product is long; e.g. 3 hours is 10,800,000 ms and a display two hours ago blocks.
        // The last-display time is shared through ExternalContentRecord.
        if (System.currentTimeMillis() - ExternalContentRecord.getLastDisplayTime() <= RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "ExternalContent", "WiFi", "TimeIntervalInHour"}) * hourInMs) {
            Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostContent isContentValid() result = false. limited by TimeIntervalInHour,Return! ");
            return false;
        }

        Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostContent isContentValid() result = true");
        return true;
    }

    @Override
    public String getName() {
        // Matches the key in WifiConnectionMonitor's priority map and names the PushEvent and
        // analytics labels.
        return "WiFiExternalWiFiBoost";
    }


    @Override
    public void checkValid(ResultCallback callback1, boolean connected) {
        callback1.onResult(isContentValid3(connected));
    }

    /**
     * This overload assumes Wi‑Fi is connected.
     */
    @Override
    public void checkValid(ExternalContentCallback callback) {
        callback.onResult(isContentValid3(true));
    }

    @Override
    public void checkContent(ExternalPlacement.Callback callback, boolean connected) {
        callback.onResult(isContentValid3(connected));
    }

    @Override
    public void onReset() {
        showContent2();
    }


    @Override
    public void showContent2() {
        Logger.d("EXTERNAL_RR_CONTENT", "WifiBoostContent showContent()");
        // Only way 1 shows; any other value, including 0 before a check or -1 after a failed one,
        // does nothing.
        switch (externalWay) {
            // 1: shown as a notification
            case 1:
                // Shown state and analytics are recorded before the notification is posted.
                ExternalControl.recordShown();
                reportShown("WiFiConnection", "Notification");
                showNotification("WiFiConnection");
                break;

            default:
                break;
        }
    }

    @Override
    public void showNotification() {
        showContent2();
    }
}
