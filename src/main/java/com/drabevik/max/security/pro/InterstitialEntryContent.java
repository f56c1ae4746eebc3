package com.drabevik.max.security.pro;

import android.os.RemoteException;

import com.bridazo.test.HSAppCompatActivity;

import java.util.List;

/**
 * A full-screen ad that the main page may show on entering, on leaving or after a module: it shows
 * when its interstitial app placement has an ad ready and ads are not removed.
 */
public abstract class InterstitialEntryContent implements EntryRule, RateAlertHandler {
    private final String appPlacement;

    protected InterstitialEntryContent(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    @Override
    public boolean shouldShow() {
        return !AdStateManager.getInstance().isAdFree() && InterstitialAdManagerWrapper.isAdAvailableInPlacement2(appPlacement);
    }

    @Override
    public boolean shouldShow(String moduleName) {
        return shouldShow();
    }

    @Override
    public void launch(HSAppCompatActivity activity) {
        show(activity);
    }

    @Override
    public void show(HSAppCompatActivity activity) {
        List<InterstitialAdWrapper> ads = InterstitialAdManagerWrapper.fetchOne2(appPlacement);
        if (ads.isEmpty()) {
            return;
        }
        final InterstitialAdWrapper ad = ads.get(0);
        try {
            ad.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdWrapperListener() {
                @Override
                public void onAdDisplayed2() {
                }

                @Override
                public void onAdDisplayFailed2(AdError error) {
                    ad.release2();
                }

                @Override
                public void onAdClicked2() {
                }

                @Override
                public void onAdClosed2() {
                    ad.release2();
                }
            });
            ad.show2();
        } catch (RemoteException e) {
            ad.release2();
        }
    }
}
