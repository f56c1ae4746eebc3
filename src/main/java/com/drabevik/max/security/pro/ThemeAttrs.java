package com.drabevik.max.security.pro;

/**
 * Attribute sets of the app's own views.
 */
public final class ThemeAttrs {
    public static final class styleable {
        /** Index 0: the star image; index 1: the fill colour. */
        public static final int[] RateAlertStar = R.styleable.RateAlertStar;
    }
}
