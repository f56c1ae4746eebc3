package com.drabevik.max.security.pro;

/**
 * Events of remote-config (autopilot) topics. Like Analytics, the outside service is not reached:
 * each event is written to the log. EventLogger and TopicLogger hand on to this class.
 */
public class TopicTracker {

    private static final String TAG = "Autopilot";

    public static void logEvent(String topicId, String eventName) {
        Logger.log(TAG, topicId + ": " + eventName);
    }

    /** An app-wide event of no topic. */
    public static void logEvent(String eventName) {
        Logger.log(TAG, eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void track(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void track(String eventName) {
        logEvent(eventName);
    }

    public static void trackEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void onAppStart() {
        logEvent("app_start");
    }
}
