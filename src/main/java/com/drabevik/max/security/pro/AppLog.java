package com.drabevik.max.security.pro;

/** Another name of the app's log; hands on to Logger. */
public class AppLog {

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }
}
