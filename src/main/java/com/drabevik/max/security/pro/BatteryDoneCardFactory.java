package com.drabevik.max.security.pro;

import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

/** Done-page card of the battery saver while the battery runs low and is not charging. */
public class BatteryDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("Battery", R.string.done_card_low_battery_title, R.string.done_card_low_battery_subtitle, BatterySaverScanActivity.class, new BatteryMainContent().isLowBattery());
    }

    @Override
    public String getCardName() {
        return "Battery";
    }
}
