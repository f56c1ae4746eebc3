package com.drabevik.max.security.pro;

import android.content.Intent;

import com.ihs.app.framework.HSApplication;

/**
 * Whether an intent can be started: some installed activity handles it.
 */
public class IntentSafetyChecker {

    public static boolean isResolvable(Intent intent) {
        return intent.resolveActivity(HSApplication.c().getPackageManager()) != null;
    }

    public static boolean isSafe(Intent intent) {
        return isResolvable(intent);
    }
}
