package com.drabevik.max.security.pro;

import android.app.ActivityManager;
import android.content.Context;

import com.ihs.app.framework.HSApplication;

/** The device's memory figures in bytes, as ActivityManager reports them. */
public class MemoryInfo {

    private static ActivityManager.MemoryInfo read() {
        ActivityManager am = (ActivityManager) HSApplication.c().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return read().totalMem;
    }

    public static long getAvailableMemory() {
        return read().availMem;
    }
}
