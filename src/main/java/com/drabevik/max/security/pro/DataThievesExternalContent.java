/*
 * Decides whether a notification about apps using mobile data in the background may be shown, and
 * when it is, posts it and records the display in a dedicated preferences file. Each checkValid or
 * checkContent entry point first applies its own connectivity gate, then the shared rules in
 * checkValidDelayed, and finally queries mobile usage and reports valid only when the summed
 * background bytes exceed a configured kilobyte threshold. The usage query fills usageInfos and
 * totalBackgroundBytes, and checkValidDelayed sets externalWay and displayedCountOnLastDay. A
 * check should therefore complete before showContent2, onReset, onUserPresent or onHidden call
 * recordDisplayed, which reads those fields and may show the notification.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves four host interfaces, so every entry point shares the same fields and the same
 * preferences file.
 */
public class DataThievesExternalContent implements PlacementCallbackHost, ExternalContent,
        ExternalCreatorBase, ExternalPlacement {
    /**
     * Filled by the most recent successful usage scan and sent to MainActivity as the
     * notification's detail data; it is cleared only when a new scan succeeds.
     */
    private final ArrayList<AppBackgroundUsageInfo> usageInfos = new ArrayList<>();
    /**
     * Sum of backgroundDataBytes over usageInfos from the last successful scan; showNotification
     * formats it for the message text.
     */
    private long totalBackgroundBytes;
    /**
     * Set by checkValidDelayed; recordDisplayed shows a notification only when it is 1.
     */
    private int externalWay;
    /**
     * Today's display count as read by the last checkValidDelayed run that got that far;
     * recordDisplayed increments it and writes it back.
     */
    private int displayedCountOnLastDay;

    /**
     * Records stop flags that checkValidDelayed reads. The "after 3 times" flag is set only once
     * the stored total display count is already 3 or more, so a call after two displays records
     * nothing unless isFromPush is true.
     */
    public static void setStopAction(boolean isFromPush) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_data_thieves_external_content");
        if (prefsHelper.getInt("PREF_KEY_TOTAL_DISPLAY_COUNT", 0) >= 3) {
            prefsHelper.putBoolean("PREF_KEY_STOP_ACTION_OCCURRED_AFTER_DISPLAY_3_TIMES", true);
        }
        if (isFromPush) {
            prefsHelper.putBoolean("PREF_KEY_STOP_ACTION_TRIGGERED_BY_PUSH", true);
        }
    }

    @Override
    public String getName() {
        return "DataThievesExternal";
    }

    @Override
    public String getPlacementName() {
        return getName();
    }

    /**
     * Pure gate with two side effects: it stores externalWay and displayedCountOnLastDay for
     * recordDisplayed. Checks run cheapest first and stop at the first failure, so an early
     * rejection leaves both fields holding values from an earlier call.
     */
    private boolean checkValidDelayed() {
        if (!AppUsageUtils.isWithinRange(14, 23)) {
            return false;
        }
        // Devices on API level 26 or higher are rejected unconditionally.
        if (Build.VERSION.SDK_INT >= 26) {
            return false;
        }

        if (!SettingProvider.isDataThievesEnabled(HSApplication.c())) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: Setting switch is closed");
            return false;
        }

        // A value of -1 means no delivery way is available; any other value is kept for
        // recordDisplayed.
        externalWay = ExternalControl.fetchValidExternalWay();
        if (externalWay == -1) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: EXTERNAL_WAY_NONE");
            return false;
        }

        // The remote switch defaults to true, so the content stays enabled when the key is absent
        // from the config.
        if (!ConfigReader.getBoolean(true, "Application", "ContentRecommendRule",
                "ExternalContent",
                "DataThieves",
                "DataStolen",
                "Enable")) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: disabled");
            return false;
        }

        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_data_thieves_external_content");

        // After three displays, keep showing only if a stop action has been recorded
        if (prefsHelper.getInt("PREF_KEY_TOTAL_DISPLAY_COUNT", 0) >= 3
                && !prefsHelper.getBoolean("PREF_KEY_STOP_ACTION_TRIGGERED_BY_PUSH", false)
                && !prefsHelper.getBoolean("PREF_KEY_STOP_ACTION_OCCURRED_AFTER_DISPLAY_3_TIMES", false)) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastDisplayedTime = prefsHelper.getLong("PREF_KEY_LAST_DISPLAYED_TIME", 0L);
        // The per-day count applies only if the last display fell on today; otherwise the day
        // starts at 0. When nothing has been shown yet, the stored time is 0 and the count also
        // starts at 0.
        if (DateUtils.isSameDay(lastDisplayedTime, currentTime)) {
            displayedCountOnLastDay = prefsHelper.getInt("PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY", 0);
        } else {
            displayedCountOnLastDay = 0;
        }
        // The default limit is 2, so with two displays already stored for today, 2 >= 2 rejects a
        // third one.
        int displayCountLimit = ConfigReader.getInt(2, "Application", "ContentRecommendRule",
                "ExternalContent", "DataThieves",
                "DataStolen", "DisplayCountLimitPerDay");
        if (displayedCountOnLastDay >= displayCountLimit) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: displayedCount = " + displayedCountOnLastDay);
            return false;
        }

        float timeInterval = ConfigReader.getFloat(3f, "Application", "ContentRecommendRule",
                "ExternalContent", "DataThieves",
                "TimeIntervalInHour");
        // interval is configured in hours
        if (currentTime - lastDisplayedTime < 3.6E06 * timeInterval) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: timeInterval = "
                    + (currentTime - lastDisplayedTime) / 1000 + "s");
            return false;
        }

        return true;
    }

    /**
     * Stores the display time, today's count and the lifetime total even when externalWay is not 1
     * and no notification is posted. Any notification therefore uses whatever usageInfos and
     * totalBackgroundBytes the last scan left.
     */
    private void recordDisplayed() {
        switch (externalWay) {
            case 1:
                ExternalControl.recordShown();
                showNotification();
                break;
            default:
                break;
        }
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.c(), "optimizer_data_thieves_external_content");
        prefsHelper.putLong("PREF_KEY_LAST_DISPLAYED_TIME", System.currentTimeMillis());
        // Pre-increment writes the new count; if checkValidDelayed saw one display today, 2 is
        // stored. The next day checkValidDelayed resets the field to 0 before this runs.
        prefsHelper.putInt("PREF_KEY_DISPLAYED_COUNT_ON_LAST_DISPLAYED_DAY", ++displayedCountOnLastDay);
        // The lifetime total is read back from preferences rather than kept in a field, so it
        // persists across process restarts and feeds the three-display rule in checkValidDelayed
        // and setStopAction.
        int totalDisplayCount = prefsHelper.getInt("PREF_KEY_TOTAL_DISPLAY_COUNT", 0) + 1;
        prefsHelper.putInt("PREF_KEY_TOTAL_DISPLAY_COUNT", totalDisplayCount);
    }

    @Override
    public void checkValid(final PlacementCallbackHost.ResultCallback callback, boolean isDataConnected) {
        if (isDataConnected) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: data connected");
            callback.onResult(false);
            return;
        }
        if (WifiConnectionMonitor.isConnected()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: Wifi connected");
            callback.onResult(false);
            return;
        }
        if (!checkValidDelayed()) {
            callback.onResult(false);
            return;
        }

        // The range 0 to Long.MAX_VALUE asks for usage over all recorded time. A Handler bound to
        // the main looper is passed along with the callback. A failed scan simply reports false
        // and leaves the previous usageInfos and total in place.
        MobileUsageManager.getInstance().queryUsage(0L, Long.MAX_VALUE, new MobileUsageManager.MobileUsageCallback() {
            @Override
            public void onFailed(int errorCode, String message) {
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result = false, reason: scan onFailed");
                callback.onResult(false);
            }

            @Override
            public void onSucceeded(final List<HSAppMobileUsageInfo> usageInfoList, long allDataUsage) {
                // Clearing first keeps repeated scans from piling up entries, and the total is
                // reset before summing for the same reason.
                usageInfos.clear();
                usageInfos.addAll(DataThievesUtils.convertUsageInfo(usageInfoList));
                totalBackgroundBytes = 0;
                for (AppBackgroundUsageInfo usageInfo : usageInfos) {
                    totalBackgroundBytes += usageInfo.backgroundDataBytes;
                }
                int triggerValue = ConfigReader.getInt(100, "Application", "ContentRecommendRule",
                        "ExternalContent", "DataThieves",
                        "DataStolen", "TriggerValue");
                // Integer division turns bytes into whole kilobytes before the comparison. With
                // the default trigger of 100, 102,400 bytes gives 100 and fails, while 103,424
                // bytes gives 101 and passes.
                boolean isValid = totalBackgroundBytes / 1024 > triggerValue;
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() after scan isValid = " + isValid);
                callback.onResult(isValid);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * Showing and recording are the same step here; whether anything is actually posted depends on
     * externalWay.
     */
    @Override
    public void showContent2() {
        recordDisplayed();
    }

    @Override
    public void checkValid(final ExternalContentCallback callback) {
        if (!checkValidDelayed()) {
            callback.onResult(false);
            return;
        }

        MobileUsageManager.getInstance().queryUsage(0L, Long.MAX_VALUE, new MobileUsageManager.MobileUsageCallback() {
            @Override
            public void onFailed(int errorCode, String message) {
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result = false, reason: scan onFailed");
                callback.onResult(false);
            }

            @Override
            public void onSucceeded(final List<HSAppMobileUsageInfo> usageInfoList, long allDataUsage) {
                usageInfos.clear();
                usageInfos.addAll(DataThievesUtils.convertUsageInfo(usageInfoList));
                totalBackgroundBytes = 0;
                for (AppBackgroundUsageInfo usageInfo : usageInfos) {
                    totalBackgroundBytes += usageInfo.backgroundDataBytes;
                }
                int triggerValue = ConfigReader.getInt(100, "Application", "ContentRecommendRule",
                        "ExternalContent", "DataThieves",
                        "DataStolen", "TriggerValue");
                boolean isValid = totalBackgroundBytes / 1024 > triggerValue;
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() after scan isValid = " + isValid);
                callback.onResult(isValid);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void checkValid(final ExternalCreatorBase.Callback callback) {
        if (!checkValidDelayed()) {
            callback.onResult(false);
            return;
        }

        MobileUsageManager.getInstance().queryUsage(0L, Long.MAX_VALUE, new MobileUsageManager.MobileUsageCallback() {
            @Override
            public void onFailed(int errorCode, String message) {
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result = false, reason: scan onFailed");
                callback.onResult(false);
            }

            @Override
            public void onSucceeded(final List<HSAppMobileUsageInfo> usageInfoList, long allDataUsage) {
                usageInfos.clear();
                usageInfos.addAll(DataThievesUtils.convertUsageInfo(usageInfoList));
                totalBackgroundBytes = 0;
                for (AppBackgroundUsageInfo usageInfo : usageInfos) {
                    totalBackgroundBytes += usageInfo.backgroundDataBytes;
                }
                int triggerValue = ConfigReader.getInt(100, "Application", "ContentRecommendRule",
                        "ExternalContent", "DataThieves",
                        "DataStolen", "TriggerValue");
                boolean isValid = totalBackgroundBytes / 1024 > triggerValue;
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() after scan isValid = " + isValid);
                callback.onResult(isValid);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void checkContent(final ExternalPlacement.Callback callback, boolean isWifiConnected) {
        if (!isWifiConnected) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: wifi disconnected");
            callback.onResult(false);
            return;
        }
        if (!PlacementManager.isConnected()) {
            Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result: false, reason: data disconnected");
            callback.onResult(false);
            return;
        }
        if (!checkValidDelayed()) {
            callback.onResult(false);
            return;
        }

        MobileUsageManager.getInstance().queryUsage(0L, Long.MAX_VALUE, new MobileUsageManager.MobileUsageCallback() {
            @Override
            public void onFailed(int errorCode, String message) {
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() result = false, reason: scan onFailed");
                callback.onResult(false);
            }

            @Override
            public void onSucceeded(final List<HSAppMobileUsageInfo> usageInfoList, long allDataUsage) {
                usageInfos.clear();
                usageInfos.addAll(DataThievesUtils.convertUsageInfo(usageInfoList));
                totalBackgroundBytes = 0;
                for (AppBackgroundUsageInfo usageInfo : usageInfos) {
                    totalBackgroundBytes += usageInfo.backgroundDataBytes;
                }
                int triggerValue = ConfigReader.getInt(100, "Application", "ContentRecommendRule",
                        "ExternalContent", "DataThieves",
                        "DataStolen", "TriggerValue");
                boolean isValid = totalBackgroundBytes / 1024 > triggerValue;
                Logger.debug("EXTERNAL_RR_CONTENT", "DataThievesExternalContent checkValidDelayed() after scan isValid = " + isValid);
                callback.onResult(isValid);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onReset() {
        recordDisplayed();
    }

    /**
     * Builds a custom-layout notification whose tap opens MainActivity on the data-usage screen,
     * carrying the last scan's results. It then logs that the content was sent.
     */
    public void showNotification() {
        NotificationManager notificationManager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(HSApplication.c(), MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity instead of stacking a new one.
        // NEW_TASK is required because the intent is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
        intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
        intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        intent.putExtra("EXTRA_CONTENT_NAME", "DataThievesExternal");
        // The whole list from the last scan travels in the intent, so the opened screen does not
        // need to scan again.
        intent.putExtra("EXTRA_DETAIL_DATA", usageInfos);
        intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
        intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                "UserPresentDelayed_DataThievesExternal");
        // The same number serves as the PendingIntent request code and the notification id.
        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent already registered under
        // that code.
        PendingIntent contentIntent = PendingIntent.getActivity(HSApplication.c(), 803017, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews mRemoteViews;
        // The remote style chooses the layout: only "rounded_rectangle" picks the first layout,
        // and any other value, including the default, picks the second. Button colours "red" and
        // "orange" swap the button background, while "green" or anything else keeps the layout's
        // own background.
        String btnStyle = AutopilotConfig.getString("topic-1536910516123-679",
                "btn_style", "rectangle");
         if (TextUtils.equals(btnStyle, "rounded_rectangle")) {
            mRemoteViews = new RemoteViews(HSApplication.c().getPackageName(), R.layout.r1);
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                mRemoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.y4);
            }
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                mRemoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.y3);
            }
        } else {
            mRemoteViews = new RemoteViews(HSApplication.c().getPackageName(), R.layout.qz);
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "red")) {
                mRemoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.di);
            }
            if (TextUtils.equals(AutopilotConfig.getString("topic-1536910516123-679", "btn_color", "green"), "orange")) {
                mRemoteViews.setInt(R.id.or, "setBackgroundResource", R.drawable.df);
            }
        }

        // The icon is decoded at 40 dp on each side.
        mRemoteViews.setImageViewBitmap(R.id.a8w, BitmapUtils.getBitmap(HSApplication.c(), R.drawable.ab_,
                BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
        ByteSizeFormatter byteSizeFormatter = new ByteSizeFormatter(totalBackgroundBytes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorResources.getColor(HSApplication.c(), R.color.kx));
        // The formatted size is placed into the message string and also passed, with the colour
        // span, as the text to emphasise inside it.
        mRemoteViews.setTextViewText(R.id.u6, StringFormatter.highlight(HSApplication.c().getString(R.string.nh,
                byteSizeFormatter.sizeText), byteSizeFormatter.sizeText, foregroundColorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE));
        mRemoteViews.setTextViewText(R.id.or, HSApplication.c().getString(R.string.a3c));
        mRemoteViews.setOnClickPendingIntent(R.id.or, contentIntent);
        Notification notification = NotificationBuilder.create(HSApplication.c(), "DataThieves")
                .setSmallIcon(R.drawable.ago)
                .setContent(mRemoteViews)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(0L).build();
        // Sets auto-cancel on the flags field as well as through the builder.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Cancelling before notifying with the same id removes any earlier copy of this
        // notification before the new one is posted.
        notificationManager.cancel(803017);
        notificationManager.notify(803017, notification);

        // The analytics event records the device's API level together with the placement and
        // content names.
        Analytics.logEvent("External_Content_Viewed", true, new String[]{
                "Placement_Content", "UserPresentDelayed_DataThievesExternal",
                "Placement_Content_Controller", "UserPresentDelayed_DataThievesExternal_Notification",
                "osversion", "" + Build.VERSION.SDK_INT
        });
        EventLogger.logEvent("external_content_sent");

        // Both arguments are the same literal, so the topic event is logged on every call.
        if (TextUtils.equals("oneAppMaxSecurityPro", "oneAppMaxSecurityPro")) {
            EventLogger.logTopicEvent("topic-710g5sjfu", "data_thieves_push_sent");
        }
    }

    @Override
    public void onUserPresent() {
        recordDisplayed();
    }

    /**
     * Also calls recordDisplayed, so hiding advances the counters and can post the notification.
     */
    public void onHidden() {
        recordDisplayed();
    }
}
