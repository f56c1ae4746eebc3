package com.drabevik.max.security.pro;

import android.content.Context;

/** Push of the memory boost when many apps run in the background (AppCount, default 5). */
public class MemoryAppPushContent extends FeaturePushContent {

    public MemoryAppPushContent() {
        super("MemoryApp", "EXTRA_VALUE_MEMORY", 803103);
    }

    @Override
    boolean isNeeded() {
        return AppMemoryManager.scanRunningApps(AppMemoryFilter.create(false)).size() >= RemoteConfig.getInt(5, "Application", "ContentRecommendRule", "ExternalContent", "MemoryApp", "AppCount");
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.push_memory_apps, AppMemoryManager.scanRunningApps(AppMemoryFilter.create(false)).size());
    }
}
