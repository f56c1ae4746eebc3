package com.drabevik.max.security.pro;

import android.content.pm.PackageInfo;

import com.ihs.app.framework.HSApplication;

/** Whether this is a new user: the app was installed fresh and never updated since. */
public class UserStateChecker {

    public static boolean isNewUser() {
        try {
            PackageInfo info = HSApplication.c().getPackageManager().getPackageInfo(HSApplication.c().getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return true;
        }
    }
}
