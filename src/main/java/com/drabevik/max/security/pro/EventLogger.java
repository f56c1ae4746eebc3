package com.drabevik.max.security.pro;

/** Another name of the topic event log; hands on to TopicTracker. */
public class EventLogger {

    public static void log(String topicId, String eventName) {
        TopicTracker.logEvent(topicId, eventName);
    }

    public static void logEvent(String topicId, String eventName) {
        TopicTracker.logEvent(topicId, eventName);
    }

    /** An analytics event with name/value pairs. */
    public static void logEvent(String eventName, String... params) {
        Analytics.logEvent(eventName, params);
    }

    public static void logEvent(String eventName) {
        TopicTracker.logEvent(eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        TopicTracker.logEvent(topicId, eventName);
    }
}
