package com.drabevik.max.security.pro;

import net.vallara.ads.Ads;

import java.util.List;

/**
 * Loads interstitial ads of one ad placement. The load ends on the main thread: onAdReceived gets
 * the ads, then onAdFinished gets null, or only onAdFinished gets the error when no ad came.
 */
public class InterstitialAdLoader {

    public interface InterstitialAdLoadListener {
        void onAdReceived(List<InterstitialAdWrapper> ads);

        void onAdFinished(AdError error);
    }

    private final String appPlacement;
    private final String adPlacement;
    private Runnable pendingLoad;

    InterstitialAdLoader(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public void load(final int count, final InterstitialAdLoadListener listener) {
        cancel();
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                List<InterstitialAdWrapper> ads = InterstitialAdProvider.fetch(appPlacement, adPlacement, count);
                if (ads.isEmpty()) {
                    listener.onAdFinished(AdError.noFill());
                } else {
                    listener.onAdReceived(ads);
                    listener.onAdFinished(null);
                }
            }
        };
        Ads.loadNoFill(pendingLoad);
    }

    /** A cancelled load calls no listener. */
    public void cancel() {
        if (pendingLoad != null) {
            Ads.cancel(pendingLoad);
            pendingLoad = null;
        }
    }
}
