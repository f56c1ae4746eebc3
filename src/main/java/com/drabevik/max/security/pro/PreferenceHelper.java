package com.drabevik.max.security.pro;

import android.content.Context;

/** Another name of the settings store (PrefsHelper). */
public class PreferenceHelper extends PrefsHelper {

    private PreferenceHelper(Context context, String fileName) {
        super(context, fileName);
    }

    public static PreferenceHelper get(Context context, String fileName) {
        return new PreferenceHelper(context, fileName);
    }
}
