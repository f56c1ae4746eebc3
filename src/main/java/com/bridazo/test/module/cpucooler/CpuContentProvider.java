package com.bridazo.test.module.cpucooler;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

/** The CPU cooler's store, read by the main and work processes alike. */
public class CpuContentProvider {
    private static final String PREFS_NAME = "optimizer_cpu_cooler";
    private static final String KEY_JUST_COOLED = "PREF_KEY_JUST_COOLED";
    private static final String KEY_COOLED_TIME = "PREF_KEY_COOLED_TIME";
    private static final String KEY_RECENTLY_COOLED = "PREF_KEY_RECENTLY_COOLED";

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
}
