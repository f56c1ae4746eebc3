package com.drabevik.max.security.pro;

/**
 * Remote feature switches under Application/FeatureSwitch. A feature counts as on only when the
 * config turns it on, and as disabled only when the config turns it off.
 */
public class FeatureSwitch {

    public static boolean isOn(String feature) {
        return RemoteConfig.getBoolean(false, "Application", "FeatureSwitch", feature);
    }

    public static boolean isDisabled(String feature) {
        return !RemoteConfig.getBoolean(true, "Application", "FeatureSwitch", feature);
    }
}
