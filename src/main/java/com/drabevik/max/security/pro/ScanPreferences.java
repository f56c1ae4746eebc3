/*
 * Wraps two stores. The scan mode lives in SettingProvider's scheduled-scan frequency, where 0
 * means off for the card and settings code. The progress-cancel, first-launch and alert flags live
 * in the "optimizer_scheduled_scan" file through the nested Prefs helper.
 */
package com.drabevik.max.security.pro;

import com.bridazo.test.module.setting.SettingProvider;
import com.ihs.app.framework.HSApplication;

public class ScanPreferences {
    /**
     * The mode is the scheduled scan frequency of the settings, which the alarm follows.
     */
    public static int getScanMode() {
        return SettingProvider.getScheduledScanFrequency(HSApplication.c());
    }

    public static void setScanMode(int mode) {
        SettingProvider.setScheduledScanFrequency(HSApplication.c(), mode);
    }

    public static void setProgressCancel(boolean isCancel) {
        Prefs.putBoolean("PREF_KEY_SCHEDULED_SCAN_PROGRESS_CANCEL", isCancel);
    }

    /**
     * Reads directly with a default of false, unlike Prefs.getBoolean, whose default is true.
     */
    public static boolean isProgressCancel() {
        return Prefs.getPreferences().getBoolean("PREF_KEY_SCHEDULED_SCAN_PROGRESS_CANCEL", false);
    }

    /**
     * Stays true until markFirstTimeLaunchDone stores false, because Prefs.getBoolean treats a
     * missing key as true. Callers log their activation event once, on that true.
     */
    public static boolean isFirstTimeLaunch() {
        return Prefs.getBoolean("PREF_KEY_IS_FIRST_TIME_LAUNCH");
    }

    public static void markFirstTimeLaunchDone() {
        Prefs.putBoolean("PREF_KEY_IS_FIRST_TIME_LAUNCH", false);
    }

    public static void setRecommendAlertClicked() {
        Prefs.putBoolean("PREF_KEY_RECOMMEND_ALERT_BUTTON_CLICKED", true);
    }

    static class Prefs {
        public static final String NAME = "optimizer_scheduled_scan";

        private static void putInt(String key, int value) {
            getPreferences().putInt(key, value);
        }

        private static void putBoolean(String key, boolean value) {
            getPreferences().putBoolean(key, value);
        }

        private static int getInt(String key) {
            return getPreferences().getInt(key, 0);
        }

        private static boolean getBoolean(String key) {
            return getPreferences().getBoolean(key, true);
        }

        private static void remove(String key) {
            getPreferences().remove(key);
        }

        private static PreferenceHelper getPreferences() {
            return PreferenceHelper.get(HSApplication.c(), NAME);
        }
    }
}
