package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

/**
 * Recommends the battery saver when the battery runs low (BatteryAlarm percent, default 30) and
 * not charging, unless a clean just ran.
 */
public class BatteryMainContent implements ContentCreatorWithArg {

    @Override
    public String getContentType() {
        return "Battery";
    }

    boolean isValid() {
        return RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getContentType(), "Enable")
                && isLowBattery();
    }

    /** The battery is at or below the alarm, not charging, and no clean just ran. */
    boolean isLowBattery() {
        int level = ChargingManager.getInstance().getBatteryLevel();
        int alarm = RemoteConfig.getInt(30, "Application", "ContentRecommendRule", "Content", getContentType(), "BatteryAlarm");
        return level >= 0 && level <= alarm && !ChargingManager.getInstance().isCharging()
                && AppUsageDataManager.getInstance().isScanAvailable();
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(isValid());
    }

    @Override
    public ContentWithArg createContent(String arg) {
        String message = HSApplication.c().getString(R.string.battery_content_message, ChargingManager.getInstance().getBatteryLevel() + "%");
        return new FeatureContent(getContentType(), message, R.string.e0, "EXTRA_VALUE_BATTERY_SAVE");
    }
}
