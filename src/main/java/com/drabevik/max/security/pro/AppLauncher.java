package com.drabevik.max.security.pro;

/**
 * Remembers whether the app's next start comes from content shown outside the app.
 */
public class AppLauncher {
    private static volatile boolean fromExternal;

    public static void setFromExternal(boolean external) {
        fromExternal = external;
    }
}
