package com.drabevik.max.security.pro;

/**
 * The Wi-Fi boost notification offered after an unlock; it is the same content as the Wi-Fi boost
 * placement shown on a connection change, under its own name.
 */
public class WifiPushContent implements ExternalCreatorBase {
    private final ExternalWifiBoostPlacement wifiBoost = new ExternalWifiBoostPlacement();

    @Override
    public String getPlacementName() {
        return "WifiPush";
    }

    @Override
    public void checkValid(final ExternalCreatorBase.Callback callback) {
        wifiBoost.checkValid(new ExternalContentCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void onUserPresent() {
        wifiBoost.showNotification();
    }
}
