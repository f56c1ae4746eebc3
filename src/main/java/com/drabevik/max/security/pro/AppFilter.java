package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

/**
 * Which predicted apps the smart dock may offer: installed apps other than this one and the home
 * screen, that can be launched.
 */
public class AppFilter {

    public static boolean isValidPackage(String packageName) {
        if (TextUtils.isEmpty(packageName) || packageName.equals(HSApplication.c().getPackageName())) {
            return false;
        }
        PackageManager packageManager = HSApplication.c().getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ResolveInfo home = packageManager.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                PackageManager.MATCH_DEFAULT_ONLY);
        return home == null || home.activityInfo == null || !packageName.equals(home.activityInfo.packageName);
    }

    public static boolean isLaunchable(String packageName) {
        return HSApplication.c().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
