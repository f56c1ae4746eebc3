package com.drabevik.max.security.pro;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background thread for small jobs that need a looper.
 */
public class ThreadHelper {
    private static HandlerThread workerThread;

    public static synchronized Looper getWorkerLooper() {
        if (workerThread == null) {
            workerThread = new HandlerThread("WorkerThread");
            workerThread.start();
        }
        return workerThread.getLooper();
    }
}
