package com.drabevik.max.security.pro;

import android.database.ContentObserver;

import com.ihs.app.framework.HSApplication;

/**
 * The smart dock switches (notification bar and popup, both on by default) and the popup times,
 * in prefs "optimizer_smart_dock". Observers hear a switch when it is set.
 */
public class SmartDockSettings {
    private static final String PREFS = "optimizer_smart_dock";
    private static final String KEY_NOTIFICATION = "PREF_KEY_SMART_DOCK_NOTIFICATION_ENABLED";
    private static final String KEY_POPUP = "PREF_KEY_SMART_DOCK_POPUP_ENABLED";

    private static PrefsHelper prefs() {
        return PrefsHelper.getPrefs(HSApplication.c(), PREFS);
    }

    public static boolean isSmartDockNotificationEnabled() {
        return prefs().getBoolean(KEY_NOTIFICATION, true);
    }

    public static void setSmartDockNotificationEnabled(boolean enabled) {
        prefs().putBoolean(KEY_NOTIFICATION, enabled);
        prefs().notifyChange(KEY_NOTIFICATION);
    }

    public static boolean isSmartDockPopupEnabled() {
        return prefs().getBoolean(KEY_POPUP, true);
    }

    public static void setSmartDockPopupEnabled(boolean enabled) {
        prefs().putBoolean(KEY_POPUP, enabled);
        prefs().notifyChange(KEY_POPUP);
    }

    public static void registerSmartDockNotificationObserver(ContentObserver observer) {
        PrefsHelper.registerObserver(HSApplication.c(), observer, PREFS, KEY_NOTIFICATION);
    }

    public static void registerSmartDockPopupObserver(ContentObserver observer) {
        PrefsHelper.registerObserver(HSApplication.c(), observer, PREFS, KEY_POPUP);
    }

    public static void unregisterSmartDockObserver(ContentObserver observer) {
        PrefsHelper.unregisterObserver(HSApplication.c(), observer);
    }

    public static void setPopupLastShownTime(long time) {
        prefs().putLong("PREF_KEY_POPUP_LAST_SHOWN_TIME", time);
    }

    public static long getPopupLastDisappearAnimTime() {
        return prefs().getLong("PREF_KEY_POPUP_LAST_DISAPPEAR_ANIM_TIME", 0L);
    }

    public static void setPopupLastDisappearAnimTime(long time) {
        prefs().putLong("PREF_KEY_POPUP_LAST_DISAPPEAR_ANIM_TIME", time);
    }
}
