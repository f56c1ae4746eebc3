package com.drabevik.max.security.pro;

import android.net.TrafficStats;

import com.ihs.app.framework.HSApplication;

import java.util.Calendar;

/**
 * Counts this month's mobile data from the device's mobile byte counters, in prefs
 * "optimizer_data_monitor". Each update adds the counters' growth since the last reading; counters
 * that went down (after a reboot) count from zero, and a new month starts from zero.
 */
public class NetworkUsageTracker {
    private static final String PREFS = "optimizer_data_monitor";
    private static final String KEY_MONTH = "PREF_KEY_USAGE_MONTH";
    private static final String KEY_MONTH_USAGE = "PREF_KEY_MONTH_USAGE";
    private static final String KEY_LAST_COUNTER = "PREF_KEY_LAST_MOBILE_COUNTER";

    public static void init() {
        update();
    }

    public static synchronized void update() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), PREFS);
        long counter = Math.max(0L, TrafficStats.getMobileRxBytes()) + Math.max(0L, TrafficStats.getMobileTxBytes());
        long last = prefs.getLong(KEY_LAST_COUNTER, -1L);
        long usage = prefs.getLong(KEY_MONTH_USAGE, 0L);
        int month = currentMonth();
        if (prefs.getInt(KEY_MONTH, -1) != month) {
            prefs.putInt(KEY_MONTH, month);
            usage = 0L;
        }
        if (last >= 0) {
            usage += counter >= last ? counter - last : counter;
        }
        prefs.putLong(KEY_MONTH_USAGE, usage);
        prefs.putLong(KEY_LAST_COUNTER, counter);
    }

    public static long getMonthUsage() {
        update();
        return PrefsHelper.getPrefs(HSApplication.c(), PREFS).getLong(KEY_MONTH_USAGE, 0L);
    }

    private static int currentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }
}
