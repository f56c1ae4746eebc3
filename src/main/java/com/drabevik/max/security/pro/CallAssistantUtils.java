package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Counts and times of the after-call promotion (CallIdlePromoteActivity): it is shown at most
 * twice, at least 10 hours apart.
 */
public class CallAssistantUtils {

    private static PrefsHelper prefs() {
        return PrefsHelper.getMultiProcess(HSApplication.c(), "optimizer_call_assistant_utils");
    }

    public static int getPromoteShowCount() {
        return prefs().getInt("PREF_KEY_PROMOTE_SHOW_COUNT", 0);
    }

    public static void recordPromoteShown() {
        prefs().putInt("PREF_KEY_PROMOTE_SHOW_COUNT", getPromoteShowCount() + 1);
    }

    public static void recordPromoteShowTime() {
        prefs().putLong("PREF_KEY_PROMOTE_SHOW_TIME", System.currentTimeMillis());
    }

    public static boolean isPromoteIntervalPassed() {
        return System.currentTimeMillis() - prefs().getLong("PREF_KEY_PROMOTE_SHOW_TIME", 0L) >= 10 * 60 * 60 * 1000L;
    }
}
