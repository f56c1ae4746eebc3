package com.drabevik.max.security.pro;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Thread pools for background work. */
public class ThreadPoolHelper {

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** A pool of size threads whose idle threads end after 30 s. */
    public static ThreadPoolExecutor newThreadPool(int size) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
