package com.drabevik.max.security.pro;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The language the device is set to.
 */
public class LanguageUtils {

    public static Locale getCurrentLocale() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Resources.getSystem().getConfiguration().locale;
    }

    public static String getCurrentLanguageLocale() {
        return getCurrentLocale().toString();
    }

    /** The language code, such as "en". */
    public static String getLanguage() {
        return getCurrentLocale().getLanguage();
    }
}
