package com.drabevik.max.security.pro;

/** Another name of the autopilot topic lookups; hands on to AutopilotConfig. */
public class TopicConfig {

    public static boolean getBoolean(String topicId, String key, boolean defaultValue) {
        return AutopilotConfig.getBoolean(topicId, key, defaultValue);
    }

    public static double getDouble(String topicId, String key, double defaultValue) {
        return AutopilotConfig.getDouble(topicId, key, defaultValue);
    }

    public static String getString(String topicId, String key, String defaultValue) {
        return AutopilotConfig.getString(topicId, key, defaultValue);
    }
}
