package com.drabevik.max.security.pro;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

/**
 * Checks of the special accesses the features need: usage access (app lock, smart dock),
 * accessibility, storage (safe box, WhatsApp cleaner) and runtime permissions, plus a record of
 * which permission requests were already made.
 */
public class AccessUtils {
    private static final String PREFS_FILE = "optimizer_access_utils";

    /** Usage access, which the app lock and the smart dock need to see the foreground app. */
    public static boolean isAccessGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        Context context = HSApplication.c();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isAppLockPermissionGranted() {
        return isAccessGranted();
    }

    public static boolean isAccessEnabled() {
        return isAccessGranted();
    }

    /** Storage access, which the safe box and the WhatsApp cleaner need. */
    public static boolean isAccessGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context) {
        return isAccessGranted(context);
    }

    public static boolean hasAccess(Context context) {
        return isAccessGranted(context);
    }

    /** Whether an accessibility service of this app is switched on. */
    public static boolean isAccessibilityGranted() {
        Context context = HSApplication.c();
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return !TextUtils.isEmpty(services) && services.contains(context.getPackageName() + "/");
    }

    public static boolean isAccessibilityEnabled() {
        return isAccessibilityGranted();
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(HSApplication.c(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Records that the permission request with this code was made. */
    public static void markRequested(int requestCode) {
        PrefsHelper.getPrefs(HSApplication.c(), PREFS_FILE).putBoolean("requested_" + requestCode, true);
    }

    public static boolean wasRequested(int requestCode) {
        return PrefsHelper.getPrefs(HSApplication.c(), PREFS_FILE).getBoolean("requested_" + requestCode, false);
    }

    public static boolean hasRequested(int requestCode) {
        return wasRequested(requestCode);
    }
}
