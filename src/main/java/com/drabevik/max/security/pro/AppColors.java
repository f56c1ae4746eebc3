package com.drabevik.max.security.pro;

/** Colours that code sets directly, matching the app theme. */
public class AppColors {
    /** The theme's primary colour: a screen that turns "safe" ends on it. */
    public static final int PRIMARY = 0xff1e88e5;
}
