package com.drabevik.max.security.pro;

import android.content.Context;

/**
 * The notification organizer's specific period (prefs optimizer_organizer_specific_period): the
 * push that offers it opens the main page, which cancels it.
 */
public class OrganizerScheduler {

    public static void cancelSpecificPeriod(Context context) {
        PrefsHelper.getInstance(context, "optimizer_organizer_specific_period").putBoolean("PREF_KEY_SPECIFIC_PERIOD_ENABLED", false);
    }
}
