package com.drabevik.max.security.pro;

/** The startup task step of the idle chain; the first commit names no tasks for it, so it records the step. */
public class StartupTaskScheduler {

    public static void schedule(int step) {
        Logger.log("Startup", "startup tasks, step " + step);
    }
}
