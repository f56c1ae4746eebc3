package com.drabevik.max.security.pro;

/** Another name of the autopilot topic lookups; hands on to RemoteConfig2. */
public class TopicConfig {

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return RemoteConfig2.getBoolean(topicId, key, defaultValue);
    }

    public static double getDouble(String topicId, String key, double defaultValue) {
        return RemoteConfig2.getDouble(topicId, key, defaultValue);
    }

    public static String getString(String topicId, String key, String defaultValue) {
        return RemoteConfig2.getString(topicId, key, defaultValue);
    }
}
