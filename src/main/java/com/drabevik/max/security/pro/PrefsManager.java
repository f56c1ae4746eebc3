package com.drabevik.max.security.pro;

import android.content.Context;

/** Another name of the settings store (PrefsHelper). */
public class PrefsManager extends PrefsHelper {

    private PrefsManager(Context context, String fileName) {
        super(context, fileName);
    }

    public static PrefsManager getInstance(Context context, String fileName) {
        return new PrefsManager(context, fileName);
    }

    public static PrefsManager getPrefs(Context context, String fileName) {
        return new PrefsManager(context, fileName);
    }
}
