package com.drabevik.max.security.pro;

/** The memory in use, as the session start records it. */
public class MemoryInfoProvider {
    private static final MemoryInfoProvider INSTANCE = new MemoryInfoProvider();

    public static MemoryInfoProvider getInstance() {
        return INSTANCE;
    }

    /** Used memory in bytes. */
    public long getMemoryInfo() {
        return MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory();
    }
}
