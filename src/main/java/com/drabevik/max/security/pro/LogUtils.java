package com.drabevik.max.security.pro;

/** Another name of the app's log; hands on to Logger2. */
public class LogUtils {

    public static void d(String tag, String message) {
        Logger2.d(tag, message);
    }
}
