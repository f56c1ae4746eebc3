package com.drabevik.max.security.pro;

/**
 * The framework's auto-activation (waking the app from outside, switched by the remote
 * Application/Modules/AutoActive) is an outside service that this build does not have; activate
 * only records the request in the log.
 */
public class AutoActiveHelper {

    public static void activate() {
        Logger.log("AutoActive", "auto-activation requested; no such service in this build");
    }
}
