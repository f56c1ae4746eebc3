package com.bridazo.test.module.batterysaver;

import com.drabevik.max.security.pro.PrefsHelper;
import com.ihs.app.framework.HSApplication;

/**
 * The battery saver's store, read by the main and work processes alike. A clean sets the "just
 * optimized" flag, which the session end turns into the optimized time.
 */
public class BatterySaverContentProvider {
    private static final String PREFS_NAME = "optimizer_battery_content";
    private static final String KEY_JUST_OPTIMIZED = "PREF_KEY_JUST_OPTIMIZED";
    private static final String KEY_OPTIMIZED_TIME = "PREF_KEY_OPTIMIZED_TIME";
    private static final String KEY_RECENTLY_OPTIMIZED = "PREF_KEY_RECENTLY_OPTIMIZED";
    private static final String KEY_RESULT_AVAILABLE = "PREF_KEY_CLEAN_RESULT_AVAILABLE";
    private static final String KEY_LAST_CLEAN_TIME = "PREF_KEY_LAST_CLEAN_TIME";
    private static final String KEY_DETAIL_LEAVE_TIME = "PREF_KEY_LAST_DETAIL_PAGE_LEAVE_TIME";
    private static final String KEY_REMAINING_TIME_TEXT = "PREF_KEY_REMAINING_TIME_TEXT";
    private static final String KEY_SAVED_TIME_TEXT = "PREF_KEY_SAVED_TIME_TEXT";
    private static final String KEY_SCANNED = "PREF_KEY_SCANNED";
    private static final String KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    public static boolean isJustOptimized() {
        return prefs().getBoolean(KEY_JUST_OPTIMIZED, false);
    }

    public static void setJustOptimized(boolean optimized) {
        prefs().putBoolean(KEY_JUST_OPTIMIZED, optimized);
    }

    public static void setHasCleaned(boolean cleaned) {
        setJustOptimized(cleaned);
    }

    public static void setBatteryCleaned(boolean cleaned) {
        setJustOptimized(cleaned);
    }

    public static long getOptimizedTime() {
        return prefs().getLong(KEY_OPTIMIZED_TIME, 0L);
    }

    public static void setOptimizedTime(long time) {
        prefs().putLong(KEY_OPTIMIZED_TIME, time);
    }

    public static void setRecentlyOptimized(boolean recently) {
        prefs().putBoolean(KEY_RECENTLY_OPTIMIZED, recently);
    }

    /** The next visit of the battery screens shows a fresh result. */
    public static void setShouldRefresh(boolean refresh) {
        prefs().putBoolean(KEY_RESULT_AVAILABLE, refresh);
    }

    public static void setCleanResultAvailable(boolean available) {
        setShouldRefresh(available);
    }

    public static void setLastCleanTime(long time) {
        prefs().putLong(KEY_LAST_CLEAN_TIME, time);
    }

    public static long getLastCleanTime() {
        return prefs().getLong(KEY_LAST_CLEAN_TIME, 0L);
    }

    public static void setLastDetailPageLeaveTime(long time) {
        prefs().putLong(KEY_DETAIL_LEAVE_TIME, time);
    }

    public static void setRemainingTimeText(String text) {
        prefs().putString(KEY_REMAINING_TIME_TEXT, text);
    }

    public static void setSavedTimeText(String text) {
        prefs().putString(KEY_SAVED_TIME_TEXT, text);
    }

    public static void setScanned(boolean scanned) {
        prefs().putBoolean(KEY_SCANNED, scanned);
        if (scanned) {
            prefs().putLong(KEY_LAST_SCAN_TIME, System.currentTimeMillis());
        }
    }

    public static long getLastScanTime() {
        return prefs().getLong(KEY_LAST_SCAN_TIME, 0L);
    }
}
