package com.drabevik.max.security.pro;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

/** Issue card of the battery saver, the deeper boost, while its scan is available and the battery runs low. */
public class BoostPlusCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "BoostPlus";
    }

    @Override
    public boolean shouldShow() {
        return AppUsageDataManager.getInstance().isScanAvailable() && !ChargingManager.getInstance().isCharging()
                && ChargingManager.getInstance().getBatteryLevel() >= 0
                && ChargingManager.getInstance().getBatteryLevel() <= RemoteConfig.getInt(30, "Application", "ContentRecommendRule", "Content", "Battery", "BatteryAlarm");
    }

    @Override
    public Card createCard() {
        return new FeatureIssueCard(getName(), 5, R.string.issue_boost_plus_title, R.string.issue_boost_plus_description, R.string.e0) {
            @Override
            void runFeature(HSAppCompatActivity activity) {
                activity.startActivity(new Intent(activity, BatterySaverScanActivity.class));
            }

            @Override
            public boolean isCardActive(HSAppCompatActivity activity) {
                return !AppUsageDataManager.getInstance().isScanAvailable();
            }
        };
    }
}
