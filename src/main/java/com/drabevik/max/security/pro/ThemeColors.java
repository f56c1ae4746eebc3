package com.drabevik.max.security.pro;

/**
 * Colours of the app theme (see ThemeUtils).
 */
public class ThemeColors {

    public static int getPrimaryColor() {
        return ThemeUtils.getPrimaryColor();
    }
}
