package com.drabevik.max.security.pro;

import java.util.List;

/**
 * Brings the stored app usage events (the smart dock's database) up to the last seven days, off
 * the main thread.
 */
public class UsageStatsLoader {
    private static final long WEEK = 7 * 24 * 3600 * 1000L;

    public static void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis();
                try {
                    List<UsageEvent> events = UsageStatsParser.collectUsageEvents(end - WEEK, end);
                    if (events != null) {
                        UsageStatsDatabase.getInstance().deleteAndInsert(events, end - WEEK, end);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "UsageStatsLoader").start();
    }
}
