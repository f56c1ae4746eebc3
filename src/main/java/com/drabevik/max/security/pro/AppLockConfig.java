package com.drabevik.max.security.pro;

/**
 * Remote settings of the app lock.
 */
public class AppLockConfig {

    /** Whether the lock screen shows the express ad rather than the native one. */
    public static boolean useExpressAd() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "AppLock", "UseExpressAd");
    }
}
