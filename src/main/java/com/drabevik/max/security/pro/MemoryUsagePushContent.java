package com.drabevik.max.security.pro;

import android.content.Context;

/** Push of the memory boost when memory is nearly full (MemoryAlarm percent, default 90). */
public class MemoryUsagePushContent extends FeaturePushContent {

    public MemoryUsagePushContent() {
        super("MemoryUsage", "EXTRA_VALUE_MEMORY", 803102);
    }

    @Override
    boolean isNeeded() {
        return MemoryUsageProvider.getInstance().getUsagePercent(false) >= RemoteConfig.getInt(90, "Application", "ContentRecommendRule", "ExternalContent", "MemoryUsage", "MemoryAlarm");
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.push_memory_usage);
    }
}
