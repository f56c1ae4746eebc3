package com.drabevik.max.security.pro;

import java.util.Map;

/**
 * The app's event log. Analytics is an outside service that this build does not reach: each event
 * is written to the log (Logger) with its parameters and sent nowhere. The other event names hand
 * on to this class.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static volatile boolean started;

    /** Starts event delivery once remote config is ready. */
    public static void start() {
        started = true;
        Logger.log(TAG, "start");
    }

    /** params: name/value pairs. */
    public static void logEvent(String eventName, String... params) {
        logEvent(eventName, false, params);
    }

    /** flag: the event is also sent to the second analytics backend. */
    public static void logEvent(String eventName, boolean flag, String... params) {
        StringBuilder text = new StringBuilder(eventName);
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            text.append(i == 0 ? " {" : ", ").append(params[i]).append('=').append(params[i + 1]);
        }
        if (params != null && params.length > 1) {
            text.append('}');
        }
        Logger.log(TAG, (flag ? "[flagged] " : "") + (started ? "" : "[queued] ") + text);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        String[] pairs = new String[params.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs[i++] = entry.getKey();
            pairs[i++] = entry.getValue();
        }
        logEvent(eventName, false, pairs);
    }

    public static void logEventWithParams(String eventName, String[] params) {
        logEvent(eventName, false, params);
    }

    public static void logFlaggedEvent(String eventName, boolean flag, String[] params) {
        logEvent(eventName, flag, params);
    }

    public static void logEventWithFlag(String eventName, boolean flag) {
        logEvent(eventName, flag);
    }

    public static void onSessionStart() {
        logEvent("Session_Start");
    }

    public static void onSessionEnd() {
        logEvent("Session_End");
    }
}
