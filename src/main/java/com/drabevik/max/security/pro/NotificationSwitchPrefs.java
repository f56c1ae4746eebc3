/*
 * Stores and reads the security report notification switch as one boolean preference, which counts
 * as on until something stores false.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class NotificationSwitchPrefs {

    public static void setNotificationEnabled(boolean enabled) {
        PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_security_report");
        prefs.putBoolean("PREF_KEY_SETTING_NOTIFICATION_SWITCH", enabled);
    }

    /**
     * Returns true when nothing has been saved yet.
     */
    public static boolean isNotificationEnabled() {
        return PrefsHelper.getInstance(HSApplication.c(), "optimizer_security_report")
                .getBoolean("PREF_KEY_SETTING_NOTIFICATION_SWITCH", true);
    }
}
