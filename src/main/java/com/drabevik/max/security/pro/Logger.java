package com.drabevik.max.security.pro;

import android.util.Log;

import com.ihs.app.framework.HSApplication;

/**
 * The app's log: every logging name of the code (AppLogger, LogUtils, ...) hands on to this
 * class, which writes to android.util.Log while LogSwitch is on.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Optimizer";

    public static boolean isDebugging() {
        return HSApplication.isDebugging;
    }

    public static boolean isDebuggable() {
        return HSApplication.isDebugging;
    }

    public static boolean isDebug() {
        return HSApplication.isDebugging;
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void log(String message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void logDebug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void debug(String message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void d(String message) {
        write(Log.DEBUG, DEFAULT_TAG, message);
    }

    public static void i(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void info(String message) {
        write(Log.INFO, DEFAULT_TAG, message);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    private static void write(int priority, String tag, String message) {
        if (LogSwitch.isEnabled()) {
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
        }
    }
}
