package com.drabevik.max.security.pro;

/** Another name of the topic event log; hands on to TopicTracker. */
public class TopicLogger {

    public static void logEvent(String topicId, String eventName) {
        TopicTracker.logEvent(topicId, eventName);
    }
}
