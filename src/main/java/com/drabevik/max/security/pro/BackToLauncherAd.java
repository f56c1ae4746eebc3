package com.drabevik.max.security.pro;

import android.os.RemoteException;

import java.util.List;

/**
 * The interstitial shown while the user leaves the app from the main page.
 */
public class BackToLauncherAd {

    public interface BackToLauncherAdListener {
        void onAdFailed(AdError error);

        void onAdClosed();

        void onAdClicked();

        void onAdShown();
    }

    private InterstitialAdWrapper ad;

    /**
     * Returns false, and calls no listener, when no ad is ready for the placement; otherwise the
     * listener hears how the shown ad ends.
     */
    public boolean show(String appPlacement, final BackToLauncherAdListener listener) {
        if (AdStateManager.getInstance().isAdFree()) {
            return false;
        }
        List<InterstitialAdWrapper> ads = InterstitialAdManagerWrapper.fetchOne2(appPlacement);
        if (ads.isEmpty()) {
            return false;
        }
        destroy();
        ad = ads.get(0);
        try {
            ad.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdWrapperListener() {
                @Override
                public void onAdDisplayed2() {
                    listener.onAdShown();
                }

                @Override
                public void onAdDisplayFailed2(AdError error) {
                    listener.onAdFailed(error);
                }

                @Override
                public void onAdClicked2() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdClosed2() {
                    listener.onAdClosed();
                }
            });
            ad.show2();
            return true;
        } catch (RemoteException e) {
            destroy();
            return false;
        }
    }

    public void destroy() {
        if (ad != null) {
            ad.release2();
            ad = null;
        }
    }
}
