package com.drabevik.max.security.pro;

/** Launcher shortcuts at main-process start; the first commit names none, so it records the start. */
public class ShortcutInitializer {

    public static void init() {
        Logger.log("Shortcut", "init");
    }
}
