package com.drabevik.max.security.pro;

/**
 * Set-up shared by the modules, run once in the main process and once in the :work idle chain.
 * The first commit names nothing for it to set up, so it only records that it ran.
 */
public class CommonModuleInitializer {
    private static boolean initialized;

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            Logger.log("Startup", "common modules initialised");
        }
    }
}
