package com.bridazo.test.module.cpucooler;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

/** The CPU cooler's store, read by the main and work processes alike. */
public class CpuContentProvider {
    private static final String PREFS_NAME = "optimizer_cpu_cooler";
    private static final String KEY_JUST_COOLED = "PREF_KEY_JUST_COOLED";
    private static final String KEY_COOLED_TIME = "PREF_KEY_COOLED_TIME";
    private static final String KEY_RECENTLY_COOLED = "PREF_KEY_RECENTLY_COOLED";
    private static final String KEY_ALERT_ENABLED = "PREF_KEY_TEMPERATURE_ALERT_ENABLED";
    private static final String KEY_AUTO_COOL_ENABLED = "PREF_KEY_AUTO_COOL_ENABLED";

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    public static boolean isJustCooled() {
        return prefs().getBoolean(KEY_JUST_COOLED, false);
    }

    public static void setJustCooled(boolean cooled) {
        prefs().putBoolean(KEY_JUST_COOLED, cooled);
    }

    public static long getCooledTime() {
        return prefs().getLong(KEY_COOLED_TIME, 0L);
    }

    public static long getLastCoolTime() {
        return getCooledTime();
    }

    public static void setCooledTime(long time) {
        prefs().putLong(KEY_COOLED_TIME, time);
    }

    public static void setRecentlyCooled(boolean recently) {
        prefs().putBoolean(KEY_RECENTLY_COOLED, recently);
    }

    /** The settings switch of the pushes about a hot phone. */
    public static boolean isAlertEnabled() {
        return prefs().getBoolean(KEY_ALERT_ENABLED, true);
    }

    public static void setAlertEnabled(boolean enabled) {
        prefs().putBoolean(KEY_ALERT_ENABLED, enabled);
    }

    /** The settings switch of cooling down at once when the phone gets hot. */
    public static boolean isAutoCoolEnabled() {
        return prefs().getBoolean(KEY_AUTO_COOL_ENABLED, false);
    }

    public static void setAutoCoolEnabled(boolean enabled) {
        prefs().putBoolean(KEY_AUTO_COOL_ENABLED, enabled);
    }
}
