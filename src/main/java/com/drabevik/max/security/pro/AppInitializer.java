package com.drabevik.max.security.pro;

import android.app.Activity;

/** Told of each start of an external-content activity (shown over other apps); records it in the log. */
public class AppInitializer {

    public static void onActivityStart(Activity activity) {
        Logger.log("AppInitializer", "started " + activity.getClass().getSimpleName());
    }
}
