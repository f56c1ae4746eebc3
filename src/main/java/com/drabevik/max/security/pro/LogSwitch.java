package com.drabevik.max.security.pro;

/** Turns the app's log (Logger) on or off for the process. */
public class LogSwitch {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
