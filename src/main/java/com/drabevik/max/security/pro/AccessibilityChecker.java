package com.drabevik.max.security.pro;

import android.os.Build;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/**
 * The two permissions the floating screens need: drawing over other apps, and the app's
 * accessibility service.
 */
public class AccessibilityChecker {

    public static boolean hasFloatPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HSApplication.c());
    }

    public static boolean isAccessibilityGranted() {
        return AccessibilityMonitor.getInstance().isEnabled();
    }
}
