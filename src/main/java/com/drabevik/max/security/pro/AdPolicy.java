package com.drabevik.max.security.pro;

/**
 * Remote switch of a module's in-app ads, on unless the config turns it off.
 */
public class AdPolicy {

    public static boolean isAdDisabled(String moduleName) {
        return !RemoteConfig.getBoolean(true, "Application", "Modules", moduleName, "EnableAdsInApp");
    }
}
