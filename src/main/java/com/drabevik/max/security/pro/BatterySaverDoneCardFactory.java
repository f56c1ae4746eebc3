package com.drabevik.max.security.pro;

import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

/** Done-page card of the battery saver, offered while its scan is available (not just after a clean). */
public class BatterySaverDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("BatterySaver", R.string.done_card_battery_title, R.string.done_card_battery_subtitle, BatterySaverScanActivity.class, AppUsageDataManager.getInstance().isScanAvailable());
    }

    @Override
    public String getCardName() {
        return "BatterySaver";
    }
}
