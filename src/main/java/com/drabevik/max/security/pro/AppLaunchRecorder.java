package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/** Records the app's launches: the first launch time and the number of launches. */
public class AppLaunchRecorder {

    public static void init() {
        PrefsHelper prefs = PrefsHelper.get(HSApplication.c(), "optimizer_app_launch");
        if (!prefs.contains("PREF_KEY_FIRST_LAUNCH_TIME")) {
            prefs.putLong("PREF_KEY_FIRST_LAUNCH_TIME", System.currentTimeMillis());
        }
        prefs.putInt("PREF_KEY_LAUNCH_COUNT", prefs.getInt("PREF_KEY_LAUNCH_COUNT", 0) + 1);
    }
}
