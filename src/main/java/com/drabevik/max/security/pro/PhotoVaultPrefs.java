package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * What the photo vault promotions remember: whether the done-page promotion was seen, and how
 * many vault notifications were posted and when the last one was.
 */
public class PhotoVaultPrefs {
    private static final String PREFS_NAME = "optimizer_safe_box_content";

    private static PrefsHelper prefs() {
        return PrefsHelper.getInstance(HSApplication.c(), PREFS_NAME);
    }

    public static void onPromoteViewed() {
        prefs().putBoolean("PREF_KEY_PHOTO_VAULT_DONE_PAGE_SHOWED", true);
    }

    public static boolean isDonePageShowed() {
        return prefs().getBoolean("PREF_KEY_PHOTO_VAULT_DONE_PAGE_SHOWED", false);
    }

    public static int getNotificationShowedCount() {
        return prefs().getInt("PREF_KEY_PHOTO_VAULT_NOTIFICATION_COUNT", 0);
    }

    public static void incrementNotificationCount() {
        prefs().putInt("PREF_KEY_PHOTO_VAULT_NOTIFICATION_COUNT", getNotificationShowedCount() + 1);
    }

    public static long getNotificationShowedMoment() {
        return prefs().getLong("PREF_KEY_PHOTO_VAULT_NOTIFICATION_MOMENT", 0);
    }

    public static void setNotificationShowedMoment(long moment) {
        prefs().putLong("PREF_KEY_PHOTO_VAULT_NOTIFICATION_MOMENT", moment);
    }
}
