package com.drabevik.max.security.pro;

/** The late idle preload step; the first commit names nothing more to preload than the app list (AppInfoManager). */
public class IdleResourcePreloader {

    public static void preload() {
        Logger.log("Startup", "idle preload");
    }
}
