/*
 * Keeps daily counters of installs, uninstalls and updates in the "optimizer_app_action_utils"
 * preferences. Each kind has a date key and a count key. A record call adds one to the count when
 * TimeUtils.isSameDay accepts the stored date. Otherwise it stores the current time and resets the
 * count to 1. The getters return 0 whenever the stored date fails the same check, so a count left
 * over from an earlier day is never returned.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class AppActionRecorder {
    static void recordInstall() {
        long now;
        // Example: stored date earlier today with a count of 3, so this writes 4. Stored date on
        // an earlier day, so the current time is stored and the count becomes 1. With nothing
        // stored, the default date 0 is checked.
        if (TimeUtils.isSameDay(getLastInstallDate())) {
            // getInstallCountToday repeats the same date check, so here it returns the stored
            // value and not 0.
            int count = getInstallCountToday();
            int count2 = count + 1;
            PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_INSTALLED_TODAY", count2);
            return;
        }
        // The date is written only when a new day starts. It therefore marks the first install
        // recorded that day, not the latest one.
        now = System.currentTimeMillis();
        saveInstallDate(now);
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_INSTALLED_TODAY", 1);
    }

    private static void saveInstallDate(long date) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putLong("PREF_KEY_LAST_INSTALL_RECORD_DATE", date);
    }

    public static int getInstallCountToday() {
        // A count whose date key is from another day reads as 0 even though it stays stored until
        // the next record call replaces it.
        return TimeUtils.isSameDay(getLastInstallDate()) ? PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").getInt("PREF_KEY_APP_COUNT_INSTALLED_TODAY", 0) : 0;
    }

    private static void saveUninstallDate(long date) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putLong("PREF_KEY_LAST_UNINSTALL_RECORD_DATE", date);
    }

    static void recordUninstall() {
        long now;
        // Same day-rollover logic as recordInstall, using the uninstall keys.
        if (TimeUtils.isSameDay(getLastUninstallDate())) {
            int count = getUninstallCountToday();
            int count2 = count + 1;
            PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UNINSTALLED_TODAY", count2);
            return;
        }
        now = System.currentTimeMillis();
        saveUninstallDate(now);
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UNINSTALLED_TODAY", 1);
    }

    private static void saveUpdateDate(long date) {
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putLong("PREF_KEY_LAST_UPDATE_RECORD_DATE", date);
    }

    public static int getUninstallCountToday() {
        return TimeUtils.isSameDay(getLastUninstallDate()) ? PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").getInt("PREF_KEY_APP_COUNT_UNINSTALLED_TODAY", 0) : 0;
    }

    static void recordUpdate() {
        long now;
        // Same day-rollover logic, using the update keys.
        if (TimeUtils.isSameDay(getLastUpdateDate())) {
            int count = getUpdateCountToday();
            int count2 = count + 1;
            PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UPDATED_TODAY", count2);
            return;
        }
        now = System.currentTimeMillis();
        saveUpdateDate(now);
        PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").putInt("PREF_KEY_APP_COUNT_UPDATED_TODAY", 1);
    }

    public static int getUpdateCountToday() {
        return TimeUtils.isSameDay(getLastUpdateDate()) ? PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").getInt("PREF_KEY_APP_COUNT_UPDATED_TODAY", 0) : 0;
    }

    /**
     * The default 0L stands for "never recorded" for all three date readers.
     */
    private static long getLastInstallDate() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").getLong("PREF_KEY_LAST_INSTALL_RECORD_DATE", 0L);
    }

    private static long getLastUninstallDate() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").getLong("PREF_KEY_LAST_UNINSTALL_RECORD_DATE", 0L);
    }

    private static long getLastUpdateDate() {
        return PrefsHelper.getPrefs(HSApplication.c(), "optimizer_app_action_utils").getLong("PREF_KEY_LAST_UPDATE_RECORD_DATE", 0L);
    }
}
