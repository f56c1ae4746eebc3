package com.drabevik.max.security.pro;

import android.os.Build;

/**
 * Platform-level gates of features.
 */
public class ApiLevelChecker {

    public static boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** The smart dock predicts apps from usage stats, which need Lollipop. */
    public static boolean isSmartDockSupported() {
        return isAboveLollipop();
    }
}
