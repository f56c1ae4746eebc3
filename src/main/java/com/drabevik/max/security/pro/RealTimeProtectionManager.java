package com.drabevik.max.security.pro;

/**
 * Real-time protection: while it is started, each newly installed app is scanned
 * (AppInstallScanListener). The app starts and stops it as the user's setting changes.
 */
public class RealTimeProtectionManager {
    private static final RealTimeProtectionManager INSTANCE = new RealTimeProtectionManager();
    private volatile boolean started;

    public static RealTimeProtectionManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
