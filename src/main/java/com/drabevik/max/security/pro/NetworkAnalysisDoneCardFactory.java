package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.networkanalysis.NetworkAnalysisActivity;

/**
 * The done-page card that opens network analysis, while the feature is on.
 */
public class NetworkAnalysisDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new ModuleDoneCard(getCardName(), R.drawable.u9, R.string.a0i, R.string.netlock_network_push, R.string.a0i) {
            @Override
            Intent createIntent(Context context) {
                return new Intent(context, NetworkAnalysisActivity.class).putExtra("EXTRA_KEY_ENTRANCE", "DoneCard");
            }

            @Override
            public boolean isEnabled() {
                return NetworkAnalysisEntrance.isActivated();
            }
        };
    }

    @Override
    public String getCardName() {
        return "NetworkAnalysis";
    }
}
