package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/** At process start, reports whether the last run ended in a crash (CrashFlagRecorder) and clears the flag. */
public class ProcessStateMonitor {

    public static void init() {
        PrefsHelper prefs = PrefsHelper.get(HSApplication.c(), "optimizer_crash");
        if (prefs.getBoolean("PREF_KEY_CRASHED", false)) {
            Analytics.logEvent("App_Crashed_Last_Run");
            prefs.putBoolean("PREF_KEY_CRASHED", false);
        }
    }
}
