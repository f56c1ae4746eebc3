package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/** Records that the app crashed (set from the uncaught-exception handler, so written at once). */
public class CrashFlagRecorder {

    public static void setCrashed(boolean crashed) {
        PrefsHelper.get(HSApplication.c(), "optimizer_crash").putBoolean("PREF_KEY_CRASHED", crashed);
    }
}
