package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

import java.io.File;

/**
 * The junk clean's store, read by the main and work processes alike, and the clean itself: the
 * app's own cache folders, which is the junk that the app may delete.
 */
public class JunkCleanManager {
    private static final String PREFS_NAME = "optimizer_junk_clean";
    private static final String KEY_SESSION_ID = "PREF_KEY_SESSION_ID";
    private static final String KEY_NEEDS_CLEAN = "PREF_KEY_NEEDS_CLEAN";
    private static final String KEY_SESSION_VALID = "PREF_KEY_SESSION_VALID";
    private static final String KEY_SCANNED = "PREF_KEY_SCANNED";
    private static final String KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    private static final String KEY_REMINDER_ENABLED = "PREF_KEY_CLEAN_REMINDER_ENABLED";

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), PREFS_NAME);
    }

    public static int getSessionId() {
        return prefs().getInt(KEY_SESSION_ID, -1);
    }

    public static void setSessionId(int sessionId) {
        prefs().putInt(KEY_SESSION_ID, sessionId);
    }

    public static boolean needsClean() {
        return prefs().getBoolean(KEY_NEEDS_CLEAN, false);
    }

    public static void setNeedsClean(boolean needsClean) {
        prefs().putBoolean(KEY_NEEDS_CLEAN, needsClean);
    }

    /** Whether the last junk scan is still fresh enough to be shown without a new scan. */
    public static void setSessionValid(boolean valid) {
        prefs().putBoolean(KEY_SESSION_VALID, valid);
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

    /** The settings switch of the reminders to clean junk. */
    public static boolean isReminderEnabled() {
        return prefs().getBoolean(KEY_REMINDER_ENABLED, true);
    }

    public static void setReminderEnabled(boolean enabled) {
        prefs().putBoolean(KEY_REMINDER_ENABLED, enabled);
    }

    /** The scan that the current result comes from started at the last scan time. */
    public static long getSessionStartTime() {
        return getLastScanTime();
    }

    /** Returns the bytes freed. A clean restarts the interval of the junk piling up, as a scan does. */
    public static long startClean() {
        setScanned(true);
        return delete(HSApplication.c().getCacheDir()) + delete(HSApplication.c().getExternalCacheDir());
    }

    private static long delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long freed = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                freed += delete(file);
            }
            long length = file.isFile() ? file.length() : 0;
            if (file.delete()) {
                freed += length;
            }
        }
        return freed;
    }
}
