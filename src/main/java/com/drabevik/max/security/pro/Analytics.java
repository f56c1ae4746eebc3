package com.drabevik.max.security.pro;

/** Another name of the app's event log; hands on to Analytics2. */
public class Analytics {

    public static void logEvent(String eventName, String... params) {
        Analytics2.logEvent(eventName, params);
    }

    public static void logEvent(String eventName, boolean flag, String... params) {
        Analytics2.logEvent(eventName, flag, params);
    }

    public static void onSessionStart() {
        Analytics2.logEvent("Session_Start");
    }

    public static void onSessionEnd() {
        Analytics2.logEvent("Session_End");
    }
}
