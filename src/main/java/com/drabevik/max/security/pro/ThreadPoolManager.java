/*
 * Lazily creates one shared ThreadPoolExecutor, using double-checked locking in getInstance.
 */
package com.drabevik.max.security.pro;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * volatile makes the fully built instance visible to threads that skip the synchronized block.
     */
    private static volatile ThreadPoolManager instance;
    private ThreadPoolExecutor executor;

    private ThreadPoolManager() {
        // With an unbounded queue, tasks wait in the queue once five threads are busy, so this
        // setup does not add threads up to the maximum of ten.
        executor = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }


}
