package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * The shared state of the rate alerts: whether the user rated, how often and when an alert was
 * last shown. An alert may show while fewer than the allowed count were shown, and not within the
 * interval after the last one.
 */
public class RateAlertUtils {
    private static final String PREFS = "optimizer_rate_alert";

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS);
    }

    public static boolean hasRated() {
        return prefs().getBoolean("PREF_KEY_RATED", false);
    }

    public static void markRated() {
        prefs().putBoolean("PREF_KEY_RATED", true);
    }

    public static boolean canShowNow() {
        int countLimit = RemoteConfig.getInt(1, "Application", "Modules", "RateAlert", "DisplayCountLimit");
        if (prefs().getInt("PREF_KEY_SHOW_COUNT", 0) >= countLimit) {
            return false;
        }
        float intervalHours = RemoteConfig.getFloat(24f, "Application", "Modules", "RateAlert", "TimeIntervalInHour");
        return System.currentTimeMillis() - prefs().getLong("PREF_KEY_LAST_SHOW_TIME", 0L) >= (long) (intervalHours * 60 * 60 * 1000);
    }

    public static void recordShowTime() {
        prefs().putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    public static void increaseShowCount() {
        prefs().putInt("PREF_KEY_SHOW_COUNT", prefs().getInt("PREF_KEY_SHOW_COUNT", 0) + 1);
    }
}
