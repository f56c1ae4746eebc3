package com.drabevik.max.security.pro;

import android.content.Context;

/**
 * Push of the battery saver when the battery was over-consumed: it dropped DropAlarm percent
 * (default 10) since the session started. The main page's tracker counts the taps on it.
 */
public class BatteryPushRouter extends FeaturePushContent {

    /** Counts a tap on the over-consumption push. */
    public static class Tracker {
        public void track() {
            Analytics.logEvent("Battery_OverConsumed_Push_Clicked");
        }
    }

    public static final Tracker tracker = new Tracker();

    public BatteryPushRouter() {
        super("BatteryExternalUserPresentDelaydeABatteryOverConsumed", "EXTRA_VALUE_BATTERY_SAVE", 803109);
    }

    @Override
    boolean isNeeded() {
        return BatterySessionTracker.getLevelDropSinceSessionStart()
                >= RemoteConfig.getInt(10, "Application", "ContentRecommendRule", "ExternalContent", "BatteryOverConsumed", "DropAlarm");
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.push_battery_over_consumed, BatterySessionTracker.getLevelDropSinceSessionStart() + "%");
    }
}
