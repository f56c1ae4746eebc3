package com.bridazo.test.module.wifi.wifiboost;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

/**
 * The Wi-Fi boost's store. A boost's effect counts as running, and as recent, for two minutes
 * after it, the window the other boosters use.
 */
public class WifiBoostProvider {
    private static final String PREFS_NAME = "optimizer_wifi_boost";
    private static final String KEY_BOOSTED = "PREF_KEY_BOOSTED";
    private static final String KEY_RECENTLY_BOOSTED = "PREF_KEY_RECENTLY_BOOSTED";
    private static final String KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final long BOOST_WINDOW = 2 * 60 * 1000;

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    public static void setBoosted(boolean boosted) {
        prefs().putBoolean(KEY_BOOSTED, boosted);
    }

    public static void setRecentlyBoosted(boolean recently) {
        prefs().putBoolean(KEY_RECENTLY_BOOSTED, recently);
    }

    public static void setLastBoostTime(long time) {
        prefs().putLong(KEY_LAST_BOOST_TIME, time);
    }

    private static boolean withinWindow() {
        return System.currentTimeMillis() - prefs().getLong(KEY_LAST_BOOST_TIME, 0L) < BOOST_WINDOW;
    }

    public static boolean isBoostRunning() {
        return prefs().getBoolean(KEY_BOOSTED, false) && withinWindow();
    }

    public static boolean hasRecentBoost() {
        return prefs().getBoolean(KEY_RECENTLY_BOOSTED, false) && withinWindow();
    }
}
