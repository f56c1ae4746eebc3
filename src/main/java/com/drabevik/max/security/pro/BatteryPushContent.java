package com.drabevik.max.security.pro;

import android.content.Context;

/** Push of the battery saver when the battery runs low. */
public class BatteryPushContent extends FeaturePushContent {

    public BatteryPushContent() {
        super("Battery", "EXTRA_VALUE_BATTERY_SAVE", 803106);
    }

    @Override
    boolean isNeeded() {
        return new BatteryMainContent().isLowBattery();
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.battery_content_message, ChargingManager.getInstance().getBatteryLevel() + "%");
    }
}
