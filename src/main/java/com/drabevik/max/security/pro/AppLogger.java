package com.drabevik.max.security.pro;

/** Another name of the app's log; hands on to Logger. */
public class AppLogger {

    public static void log(String message) {
        Logger.log(message);
    }
}
