package com.drabevik.max.security.pro;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the device is set to.
 */
public class LanguageUtils {

    public static Locale getCurrentLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static String getCurrentLanguageLocale() {
        return getCurrentLocale().toString();
    }

    /** The language code, such as "en". */
    public static String getLanguage() {
        return getCurrentLocale().getLanguage();
    }
}
