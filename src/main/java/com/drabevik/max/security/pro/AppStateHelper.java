package com.drabevik.max.security.pro;

/** Another name of the session state; hands on to SessionUtils. */
public class AppStateHelper {

    public static boolean isInSession() {
        return SessionUtils.isSessionActive();
    }

    public static boolean isActive() {
        return SessionUtils.isSessionActive();
    }

    public static int getSessionId() {
        return SessionUtils.getSessionId();
    }

    public static void setTimeout(long millis) {
        SessionUtils.keepSessionAlive(millis);
    }
}
