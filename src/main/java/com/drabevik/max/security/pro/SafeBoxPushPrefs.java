/*
 * Provides static accessors for safe box settings and push counters, each read or written through
 * PrefsHelper in the single store named by PREFS_NAME, plus two checks that read no stored value.
 * Getters return a default when nothing was written: true for the reminder flag, and 0 for counts
 * and the last push time. Counts are stored exactly as passed, so callers do their own
 * incrementing and resetting.
 */
package com.drabevik.max.security.pro;

import android.os.Build;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

public class SafeBoxPushPrefs {
    private static final String PREF_KEY_REMINDER_ENABLED = "PREF_KEY_REMINDER_ENABLED";
    private static final String PREF_KEY_HIDE_FUNCTION_USED = "PREF_KEY_HIDE_FUNCTION_USED";
    public static final String PREF_SAFE_BOX_IMMEDIATELY_PUSH_SHOWED_COUNT = "PREF_SAFE_BOX_IMMEDIATELY_PUSH_SHOWED_COUNT";
    public static final String PREF_SAFE_BOX_TIMING_PUSH_CHANCE_COUNT = "PREF_SAFE_BOX_TIMING_PUSH_CHANCE_COUNT";
    public static final String PREF_ONE_DAY_SAFE_BOX_IMMEDIATELY_PUSH_CHANCE_COUNT = "PREF_ONE_DAY_SAFE_BOX_IMMEDIATELY_PUSH_CHANCE_COUNT";
    public static final String PREF_IMMEDIATELY_PUSHED_LAST_PUSH_TIME = "PREF_IMMEDIATELY_PUSHED_LAST_PUSH_TIME";
    public static final String PREF_SAFE_BOX_UNCLICKED_TIMING_PUSH_SEND_COUNT = "PREF_SAFE_BOX_UNCLICKED_TIMING_PUSH_SEND_COUNT";
    public static final String PREF_SAFE_BOX_UNCLICKED_IMMEDIATELY_PUSH_SEND_COUNT = "PREF_SAFE_BOX_UNCLICKED_IMMEDIATELY_PUSH_SEND_COUNT";

    private static final String PREFS_NAME = "optimizer_safe_box_content";

    public static boolean hasSafeBoxSource() {
        // True unless SafeBoxUtils.getStyle() is exactly "none"; a null style counts as a source,
        // since TextUtils.equals treats null and "none" as different.
        return !TextUtils.equals(SafeBoxUtils.getStyle(), "none");
    }

    public static boolean isReminderEnabled() {
        // Defaults to true, so reminders count as on until they are turned off.
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getBoolean(PREF_KEY_REMINDER_ENABLED, true);
    }

    public static void setReminderEnabled(boolean enabled) {
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putBoolean(PREF_KEY_REMINDER_ENABLED, enabled);
    }

    public static void markHideFunctionUsed() {
        // Only ever stores true, and nothing in this class resets the flag.
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putBoolean(PREF_KEY_HIDE_FUNCTION_USED, true);
    }

    public static void setImmediatePushShowedCount(int count) {
        // The value is stored as given, with no bounds check, so negative counts are kept too.
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putInt(PREF_SAFE_BOX_IMMEDIATELY_PUSH_SHOWED_COUNT, count);
    }

    public static int getImmediatePushShowedCount() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getInt(PREF_SAFE_BOX_IMMEDIATELY_PUSH_SHOWED_COUNT, 0);
    }

    public static void setTimingPushChanceCount(int count) {
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putInt(PREF_SAFE_BOX_TIMING_PUSH_CHANCE_COUNT, count);
    }

    public static int getTimingPushChanceCount() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getInt(PREF_SAFE_BOX_TIMING_PUSH_CHANCE_COUNT, 0);
    }

    public static void setImmediatePushChanceCount(int count) {
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putInt(PREF_ONE_DAY_SAFE_BOX_IMMEDIATELY_PUSH_CHANCE_COUNT, count);
    }

    public static int getImmediatePushChanceCount() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getInt(PREF_ONE_DAY_SAFE_BOX_IMMEDIATELY_PUSH_CHANCE_COUNT, 0);
    }

    public static void setImmediatePushLastTime() {
        // Stores the current wall-clock time in milliseconds since the epoch, so a later read can
        // be compared with System.currentTimeMillis() to get the time elapsed.
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putLong(PREF_IMMEDIATELY_PUSHED_LAST_PUSH_TIME, System.currentTimeMillis());
    }

    public static long getImmediatePushLastTime() {
        // 0 means no push time was ever stored.
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getLong(PREF_IMMEDIATELY_PUSHED_LAST_PUSH_TIME, 0L);
    }

    public static void setUnclickedTimingPushSendCount(int count) {
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putInt(PREF_SAFE_BOX_UNCLICKED_TIMING_PUSH_SEND_COUNT, count);
    }

    public static int getUnclickedImmediatePushSendCount() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).getInt(PREF_SAFE_BOX_UNCLICKED_IMMEDIATELY_PUSH_SEND_COUNT, 0);
    }

    public static void setUnclickedImmediatePushSendCount(int count) {
        PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME).putInt(PREF_SAFE_BOX_UNCLICKED_IMMEDIATELY_PUSH_SEND_COUNT, count);
    }

    public static boolean isSupportedDevice() {
        // Requires API level 20 or higher, so API 19 and below fail, and excludes one device
        // model, compared ignoring case.
        return Build.VERSION.SDK_INT > 19 && !"Nexus 5".equalsIgnoreCase(Build.MODEL);
    }
}
