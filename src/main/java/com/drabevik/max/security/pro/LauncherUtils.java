package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

/**
 * Tells home-screen apps apart from others.
 */
public class LauncherUtils {

    public static boolean isLauncherPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : HSApplication.getContext().getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
