package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.wifi.wifispeedtest.WifiSpeedTestActivity;

/**
 * The done-page card that opens the Wi-Fi speed test, while Wi-Fi is connected.
 */
public class NetworkSpeedDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new ModuleDoneCard(getCardName(), R.drawable.a_x, R.string.atq, R.string.atl, R.string.atk) {
            @Override
            Intent createIntent(Context context) {
                return new Intent(context, WifiSpeedTestActivity.class);
            }

            @Override
            public boolean isEnabled() {
                return ConnectivityChecker.isWifiConnected();
            }
        };
    }

    @Override
    public String getCardName() {
        return "SpeedTest";
    }
}
