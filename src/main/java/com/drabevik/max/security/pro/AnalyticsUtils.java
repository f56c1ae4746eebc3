package com.drabevik.max.security.pro;

/** Another name of the app's event log; hands on to Analytics. */
public class AnalyticsUtils {

    public static void logEvent(String eventName) {
        Analytics.logEvent(eventName);
    }

    public static void logEvent(String eventName, boolean flag, String... params) {
        Analytics.logEvent(eventName, flag, params);
    }
}
