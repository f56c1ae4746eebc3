package com.drabevik.max.security.pro;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the autopilot remote config (a server): values are looked up by topic and key. Nothing
 * is fetched: a lookup answers the caller's default unless a value was put (put, or RemoteConfig's file);
 * the values live in RemoteConfig's table under the path (topic, key). init makes the config ready
 * and runs the AutopilotHelper ready listeners.
 */
public class AutopilotConfig {

    public static void init(Context context) {
        RemoteConfig.load(new File(context.getFilesDir(), "remote-config.json"));
        RemoteConfig.setReady();
        AutopilotHelper.onReady();
    }

    public static void put(String topicId, String key, Object value) {
        RemoteConfig.put(value, topicId, key);
    }

    public static boolean isConfigReady() {
        return RemoteConfig.isReady();
    }

    public static boolean isConfigFetched() {
        return RemoteConfig.isReady();
    }

    public static boolean isUserInitComplete() {
        return RemoteConfig.isReady();
    }

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return RemoteConfig.getBoolean(defaultValue, topicId, key);
    }

    public static double getDouble(String topicId, String key, double defaultValue) {
        return RemoteConfig.getDouble(defaultValue, topicId, key);
    }

    public static String getString(String topicId, String key, String defaultValue) {
        return RemoteConfig.getString(defaultValue, topicId, key);
    }

    public static void setUserProperty(String name, String value) {
        RemoteConfig.setUserProperty(name, value);
    }

    public static void setUserProperty(String name, double value) {
        RemoteConfig.setUserProperty(name, value);
    }
}
