package com.drabevik.max.security.pro;

/**
 * Started with the ":work" process: creates NotificationToggleManager, whose receiver takes the
 * toggle bar's button clicks and device events and hands them to the manager's work thread.
 */
public class NotificationToggleReceiver {

    public NotificationToggleReceiver() {
        NotificationToggleManager.getInstance();
    }
}
