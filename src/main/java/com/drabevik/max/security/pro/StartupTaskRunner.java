package com.drabevik.max.security.pro;

/**
 * The main screen's per-resume start work. The first commit names no tasks for it, so a run
 * only counts the resume in the start log.
 */
public class StartupTaskRunner {
    private static final StartupTaskRunner INSTANCE = new StartupTaskRunner();
    private int runs;

    public static StartupTaskRunner getInstance() {
        return INSTANCE;
    }

    public void run() {
        runs++;
        Logger.log("Startup", "main screen resumed, run " + runs);
    }
}
