package com.drabevik.max.security.pro;

/** Another name of the app's log; hands on to Logger2. */
public class Logger {

    public static void d(String tag, String message) {
        Logger2.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void i(String tag, String message) {
        Logger2.i(tag, message);
    }

    public static void info(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void info(String message) {
        Logger2.info(message);
    }

    public static void log(String tag, String message) {
        Logger2.log(tag, message);
    }

    public static void log(String message) {
        Logger2.log(message);
    }

    public static void error(String tag, String message) {
        Logger2.error(tag, message);
    }
}
