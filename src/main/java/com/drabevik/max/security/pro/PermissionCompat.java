package com.drabevik.max.security.pro;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/** Runtime permission requests, through the support library. */
public class PermissionCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
