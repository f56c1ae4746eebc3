package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Counts of the outside-app banner: how often it was shown and clicked, and when last shown.
 */
public class BannerManager {
    private static final String PREFS_FILE = "optimizer_banner";

    public static void recordShown() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), PREFS_FILE);
        prefs.putInt("shown_count", prefs.getInt("shown_count", 0) + 1);
        prefs.putLong("last_shown_time", System.currentTimeMillis());
    }

    public static void recordClicked() {
        PrefsHelper prefs = PrefsHelper.getPrefs(HSApplication.c(), PREFS_FILE);
        prefs.putInt("clicked_count", prefs.getInt("clicked_count", 0) + 1);
    }
}
