package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppUsageInfo;

/**
 * The draining apps that the battery saver leaves alone unless the user picks them: the home
 * screen, the keyboard in use and, when asked, the apps on the boost ignore list.
 */
public class AppUsageFilter {

    /** True for an app that is not stopped by default. */
    public boolean accept(HSAppUsageInfo info, boolean useIgnoreList) {
        Context context = HSApplication.c();
        String pkg = info.getPackageName();
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (home != null && home.activityInfo != null && pkg.equals(home.activityInfo.packageName)) {
            return true;
        }
        String keyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(keyboard) && keyboard.startsWith(pkg + "/")) {
            return true;
        }
        return useIgnoreList && NormalBoostProvider.getIgnoreList(context).contains(pkg);
    }

    public boolean shouldIgnore(HSAppUsageInfo info, boolean useIgnoreList) {
        return accept(info, useIgnoreList);
    }
}
