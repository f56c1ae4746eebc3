package com.drabevik.max.security.pro;

import android.content.Context;

/** Push of the memory boost when used memory passes MemoryAlarm percent (default 80). */
public class MemoryPushContent extends FeaturePushContent {

    public MemoryPushContent() {
        super("Memory", "EXTRA_VALUE_MEMORY", 803101);
    }

    @Override
    boolean isNeeded() {
        return MemoryUsageProvider.getInstance().getUsagePercent(false) >= RemoteConfig.getInt(80, "Application", "ContentRecommendRule", "ExternalContent", "Memory", "MemoryAlarm");
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.push_memory, MemoryUsageProvider.getInstance().getUsagePercent(true) + "%");
    }
}
