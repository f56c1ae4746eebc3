package com.drabevik.max.security.pro;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telecom.TelecomManager;

import com.ihs.app.framework.HSApplication;

/**
 * Handler fallbacks and small app-state lookups.
 */
public class HandlerUtils {
    private static Handler mainHandler;

    /** The given handler, or one on the main thread when it is null. */
    public static synchronized Handler getValidHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getHandler(Handler handler) {
        return getValidHandler(handler);
    }

    public static Handler obtainHandler(Handler handler) {
        return getValidHandler(handler);
    }

    /** Drops the pending work of the shared main-thread handler. */
    public static synchronized void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static boolean isNetworkConnected() {
        return DimenUtils.isNetworkConnected();
    }

    public static String getPackageName() {
        return HSApplication.c().getPackageName();
    }

    /** The default phone app, which the call blocker works beside. */
    public static String getTargetPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecom = (TelecomManager) HSApplication.c().getSystemService(Context.TELECOM_SERVICE);
            if (telecom != null && telecom.getDefaultDialerPackage() != null) {
                return telecom.getDefaultDialerPackage();
            }
        }
        return "com.android.dialer";
    }

    /** A toast is worth showing only while the screen is on. */
    public static boolean shouldShowToast() {
        return DimenUtils.isScreenSuitable();
    }
}
