package com.drabevik.max.security.pro;

/** The app lock's remote settings. */
public class AppLockConfig {

    /** Whether the lock screen shows the express ad rather than the native one (off when unset). */
    public static boolean useExpressAd() {
        return RemoteConfig.getBoolean(false, "Application", "AppLock", "UseExpressAd");
    }
}
