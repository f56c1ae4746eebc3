package com.drabevik.max.security.pro;

/**
 * The module whose done page was opened last, kept until the main page offers its pop-up on
 * return.
 */
public class PendingStateManager {
    private static final PendingStateManager INSTANCE = new PendingStateManager();

    private String pendingModule;

    public static PendingStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPending(String moduleName) {
        pendingModule = moduleName;
    }

    public synchronized boolean hasPending() {
        return pendingModule != null;
    }

    public synchronized String getPending() {
        return pendingModule;
    }

    public synchronized void clearPending() {
        pendingModule = null;
    }
}
