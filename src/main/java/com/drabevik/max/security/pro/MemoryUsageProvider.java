package com.drabevik.max.security.pro;

/** The share of the device's memory in use. */
public class MemoryUsageProvider {
    private static final MemoryUsageProvider INSTANCE = new MemoryUsageProvider();

    public static MemoryUsageProvider getInstance() {
        return INSTANCE;
    }

    /** Used memory in percent; rounded, or cut down to the whole percent when round is false. */
    public int getUsagePercent(boolean round) {
        long total = MemoryInfo.getTotalMemory();
        if (total <= 0) {
            return 0;
        }
        float percent = (total - MemoryInfo.getAvailableMemory()) * 100f / total;
        return round ? Math.round(percent) : (int) percent;
    }
}
