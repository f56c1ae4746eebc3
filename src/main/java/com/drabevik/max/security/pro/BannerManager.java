package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

/**
 * Counts of the outside-app banner: how often it was shown and clicked, and when last shown.
 */
public class BannerManager {
    private static final String PREFS_FILE = "optimizer_banner";

    public static void recordShown() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt("shown_count", prefs.getInt("shown_count", 0) + 1)
                .putLong("last_shown_time", System.currentTimeMillis()).apply();
    }

    public static void recordClicked() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt("clicked_count", prefs.getInt("clicked_count", 0) + 1).apply();
    }

    private static SharedPreferences prefs() {
        return HSApplication.c().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }
}
