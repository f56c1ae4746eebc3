/*
 * Variant of MemoryContentCreator that takes a config argument. offerContent reports isValid3 to
 * the callback. createContent passes the cloudConfig string into MemoryContent, which uses it as
 * the URI to notify on click. isValid3 applies the same enable, memory-alarm and display-interval
 * checks. It adds one more check: no offer within CleanedTimeCheck hours of the last clean time
 * reported by NormalBoostProvider.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

public class MemoryContentFactory implements ContentCreatorWithArg {
    @Override
    public void offerContent(ContentOffer.Callback callback) {
        // The callback is invoked on the calling thread before offerContent returns.
        callback.onResult(
                isValid3()
        );
    }

    @Override
    public String getContentType() {
        return "Memory";
    }

    public boolean isValid3() {
        boolean result = false;
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentType(), "Enable")) {
            // The log text names MemoryContentCreator, so log lines from the two classes look the
            // same.
            Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + false
                    + ". reason: is not enabled in config");
            result = false;
        } else {
            long totalMemory = MemoryInfo.getTotalMemory();
            // Example: total 3,000,000,000 and available 2,100,000,000 give 30, below the default
            // alarm of 40, so the result is false.
            int usedMemoryPercent = (int) (100f * (1f * totalMemory - MemoryInfo.getAvailableMemory()) / totalMemory);
            int memoryAlarmPercent = RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", getContentType(), "MemoryAlarm");
            if (usedMemoryPercent < memoryAlarmPercent) {
                Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + false + ". The usedMemoryPercent is less than memoryAlarmPercent,Return!");
                result = false;
            } else {
                long uiCleanedTime = NormalBoostProvider.getLastCleanTime();
                float noNeedCheckHour = RemoteConfig.getFloat(0.5f, "Application", "ContentRecommendRule", "Content", getContentType(), "CleanedTimeCheck");
                // The default 0.5 hours is 1,800,000 ms: a clean 10 minutes ago blocks the offer,
                // while one 40 minutes ago lets the display-interval check run.
                if (System.currentTimeMillis() - uiCleanedTime < noNeedCheckHour * 60f * 60f * 1000) {
                    Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + false + ". The clean time is less than CleanedTimeCheck,Return!");
                    result = false;
                } else {
                    long lastDisplayTimestamp = PrefsHelper.getPrefs(HSApplication.c(), "optimizer_memory_content").getLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", 0L);
                    // The default 6 hours is 21,600,000 ms, measured from the timestamp
                    // MemoryContent saves on each display.
                    long timeInterval = (long) (RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", getContentType(), "TimeIntervalInHour") * 60f * 60f * 1000);
                    result = System.currentTimeMillis() - lastDisplayTimestamp >= timeInterval;
                    Logger.d("RR_CONTENT", "MemoryContentCreator isValid() result = " + result);
                }
            }
        }
        return result;
    }

    @Override
    public ContentWithArg createContent(String cloudConfig) {
        long totalMemory = MemoryInfo.getTotalMemory();
        int usedMemoryPercent = (int) (100f * (1f * totalMemory - MemoryInfo.getAvailableMemory()) / totalMemory);
        return new MemoryContent(usedMemoryPercent, cloudConfig);
    }
}
