package com.drabevik.max.security.pro;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.wifi.wifiboost.WifiBoostProvider;
import com.bridazo.test.module.wifi.wifiboost.scan.WifiBoostScanActivity;

/**
 * A card that offers Wi-Fi boost, while on Wi-Fi with the feature on and no boost running or
 * recently done.
 */
public class WifiMainContent implements ContentCreatorWithArg {

    @Override
    public String getContentType() {
        return "WifiBoost";
    }

    @Override
    public void offerContent(ContentOffer.Callback callback) {
        callback.onResult(ConnectivityChecker.isWifiConnected() && WifiBoostFeatures.isEnabled()
                && !WifiBoostProvider.isBoostRunning() && !WifiBoostProvider.hasRecentBoost());
    }

    @Override
    public ContentWithArg createContent(String arg) {
        return new ContentWithArg() {
            @Override
            public View getContentView(final ContentCardHost host) {
                View view = LayoutInflater.from(HSApplication.c()).inflate(R.layout.netlock_smart_locker_card, null);
                ((TextView) view.findViewById(R.id.netlock_card_title)).setText(R.string.a7h);
                ((TextView) view.findViewById(R.id.netlock_card_message)).setText(R.string.a7g);
                Button button = (Button) view.findViewById(R.id.netlock_smart_locker_enable);
                button.setText(R.string.z2);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.onContentClick(getContentType());
                        HSApplication.c().startActivity(new Intent(HSApplication.c(), WifiBoostScanActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                return view;
            }

            @Override
            public void release() {
            }
        };
    }
}
