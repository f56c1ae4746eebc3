package com.drabevik.max.security.pro;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ihs.app.framework.HSApplication;

/**
 * Icons of installed apps.
 */
public class AppIconLoader {

    /** The app's launcher icon, or null when the package is not installed. */
    public static Drawable getAppIcon(String packageName) {
        try {
            PackageManager pm = HSApplication.c().getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable loadIcon(String packageName) {
        return getAppIcon(packageName);
    }
}
