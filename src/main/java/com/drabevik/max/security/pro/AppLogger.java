package com.drabevik.max.security.pro;

/** Another name of the app's log; hands on to Logger2. */
public class AppLogger {

    public static void log(String message) {
        Logger2.log(message);
    }
}
