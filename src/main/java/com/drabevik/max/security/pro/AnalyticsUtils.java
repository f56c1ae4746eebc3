package com.drabevik.max.security.pro;

/** Another name of the app's event log; hands on to Analytics2. */
public class AnalyticsUtils {

    public static void logEvent(String eventName) {
        Analytics2.logEvent(eventName);
    }

    public static void logEvent(String eventName, boolean flag, String... params) {
        Analytics2.logEvent(eventName, flag, params);
    }
}
