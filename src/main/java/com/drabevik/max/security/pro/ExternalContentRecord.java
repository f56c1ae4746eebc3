/*
 * Stores and reads the time of the last external content display in a shared prefs file; the Wi‑Fi
 * boost validity check compares against it for its minimum gap, and 0 is returned when nothing was
 * recorded.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class ExternalContentRecord {
    public static void recordDisplayed() {
        PrefsHelper preferences = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_external_content");
        preferences.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    public static long getLastDisplayTime() {
        PrefsHelper preferences = PrefsHelper.getInstance(HSApplication.c(), "optimizer_wifi_external_content");
        return preferences.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
    }
}
