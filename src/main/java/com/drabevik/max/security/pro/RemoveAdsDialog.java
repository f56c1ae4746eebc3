package com.drabevik.max.security.pro;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import net.vallara.billing.Billing;

/**
 * Offers the remove-ads purchase. The purchase goes through billing; an unfinished purchase
 * leaves ads on.
 */
public class RemoveAdsDialog extends Dialog {
    private final Activity activity;

    public RemoveAdsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_ads_dialog);
        findViewById(R.id.remove_ads_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("RemoveAds_Alert_Buy_Clicked");
                if (Billing.purchase(activity, AdStateManager.SKU_REMOVE_ADS)) {
                    AdStateManager.getInstance().onSessionStart();
                } else {
                    Toast.makeText(activity, R.string.remove_ads_not_bought, Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });
        findViewById(R.id.remove_ads_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
