package com.drabevik.max.security.pro;

/** Another name of the remote-config path lookups; hands on to RemoteConfig. */
public class ConfigReader {

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public static float getFloat(float defaultValue, String... path) {
        return RemoteConfig.getFloat(defaultValue, path);
    }
}
