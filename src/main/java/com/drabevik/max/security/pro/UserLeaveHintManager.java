package com.drabevik.max.security.pro;

import android.app.Activity;

/**
 * Decides whether leaving the app shows a hint of its own. The first commit gives it no hint
 * screen, so it never does, and the main screen's one-time leave toast shows instead.
 */
public class UserLeaveHintManager {
    private static final UserLeaveHintManager INSTANCE = new UserLeaveHintManager();

    public static UserLeaveHintManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShow(Activity activity) {
        return false;
    }
}
