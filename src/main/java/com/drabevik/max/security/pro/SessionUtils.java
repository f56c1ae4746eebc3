package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSSessionMgr;

/** The app's sessions, as the framework (HSSessionMgr) tracks them. AppStateHelper hands on to this class. */
public class SessionUtils {

    public static int getSessionId() {
        return HSSessionMgr.get().getSessionId();
    }

    public static boolean isSessionActive() {
        return HSSessionMgr.get().isSessionActive();
    }

    public static boolean isFirstSessionFinished() {
        return HSSessionMgr.get().isFirstSessionFinished();
    }

    /** Keeps the session from ending for the next millis (e.g. while a system screen is in front). */
    public static void keepSessionAlive(long millis) {
        HSSessionMgr.get().keepAlive(millis);
    }
}
