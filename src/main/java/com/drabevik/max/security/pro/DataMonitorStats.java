package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * The data monitor's monthly plan (bytes; 0 until the guide sets it) and this month's mobile
 * usage against it.
 */
public class DataMonitorStats {
    private static final String PREFS = "optimizer_data_monitor";
    private static final String KEY_DATA_PLAN = "PREF_KEY_DATA_PLAN";

    public static long getDataPlan() {
        return PrefsHelper.getPrefs(HSApplication.c(), PREFS).getLong(KEY_DATA_PLAN, 0L);
    }

    public static void setDataPlan(long bytes) {
        PrefsHelper.getPrefs(HSApplication.c(), PREFS).putLong(KEY_DATA_PLAN, bytes);
    }

    public static long getMonthUsage() {
        return NetworkUsageTracker.getMonthUsage();
    }

    /** The share of the plan used this month, in percent (over 100 past the plan). */
    public static int getUsedPercent() {
        long plan = getDataPlan();
        return plan <= 0 ? 0 : (int) (getMonthUsage() * 100 / plan);
    }
}
