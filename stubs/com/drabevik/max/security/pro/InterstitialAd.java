// Stand-in for the ad SDK's interstitial ad (outside code that can't be had). The "no ad" service
// never hands one out, so nothing is ever displayed and no listener is called.
package com.drabevik.max.security.pro;

import android.app.Activity;

public class InterstitialAd {

    public interface InterstitialAdShowListener {
        int getEnterAnimation();
    }

    public interface InterstitialAdEventListener {
        void onAdDisplayed();

        void onAdDisplayFailed(AdError error);

        void onAdClicked();

        void onAdClosed();
    }

    public static class VendorConfig {
        private final String adUnitId;

        public VendorConfig(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }

    private final VendorConfig vendorConfig;
    private InterstitialAdEventListener eventListener;
    private boolean showFlag;

    public InterstitialAd(String adUnitId) {
        vendorConfig = new VendorConfig(adUnitId);
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public void setEventListener(InterstitialAdEventListener listener) {
        eventListener = listener;
    }

    public void show(Activity activity, InterstitialAdShowListener showListener, String tag) {
        show(activity, tag);
    }

    /** No ad content exists here, so the show fails. */
    public void show(Activity activity, String tag) {
        if (eventListener != null) {
            eventListener.onAdDisplayFailed(AdError.noFill());
        }
    }

    public void release() {
        eventListener = null;
    }
}
