/*
 * Decides whether the memory content card may be offered and builds it with the current
 * used-memory percent. isValid2 passes only if all three checks pass: the card is enabled in
 * RemoteConfig (default off), memory use is at or above the alarm percent, and enough hours have
 * passed since MemoryContent last saved its display time.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class MemoryContentCreator implements ContentCreator {


    @Override
    public String getContentType() {
        return "Memory";
    }

    @Override
    public boolean isValid2() {
        boolean result = false;
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentType(), "Enable")) {
            Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + false
                    + ". reason: is not enabled in config");
            result = false;
        } else {
            long totalMemory = MemoryInfo.getTotalMemory();
            // Used percent is (total - available) * 100 / total, cut to an int. Example: total
            // 4,000,000,000 and available 1,000,000,000 give 75, which meets the default alarm of
            // 40.
            int usedMemoryPercent = (int) (100f * (1f * totalMemory - MemoryInfo.getAvailableMemory()) / totalMemory);
            int memoryAlarmPercent = RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", getContentType(), "MemoryAlarm");
            if (usedMemoryPercent < memoryAlarmPercent) {
                Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + false + ". The usedMemoryPercent is less than memoryAlarmPercent,Return!");
                result = false;
            } else {
                long lastDisplayTimestamp = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_memory_content").getLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", 0L);
                // Hours are converted to milliseconds: the default 6 gives 21,600,000. A stored
                // timestamp of 0, meaning no display recorded, makes the elapsed time large enough
                // to pass.
                long timeInterval = (long) (RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", getContentType(), "TimeIntervalInHour") * 60f * 60f * 1000);
                result = System.currentTimeMillis() - lastDisplayTimestamp >= timeInterval;
                Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + result);
            }
        }
        return result;
    }

    @Override
    public ContentCard createContent() {
        long totalMemory = MemoryInfo.getTotalMemory();
        // Same formula as isValid2, read again so the card shows the value at creation time.
        int usedMemoryPercent = (int) (100f * (1f * totalMemory - MemoryInfo.getAvailableMemory()) / totalMemory);
        return new MemoryContent(usedMemoryPercent);
    }
}
