// Stand-in for the ad SDK's express ad view (outside code that can't be had): a plain frame that
// asks the "no ad" service for its ad placement. Every load ends without an ad, so the view stays
// empty and no show is ever reported.
package com.drabevik.max.security.pro;

import android.content.Context;
import android.widget.FrameLayout;

import net.vallara.ads.Ads;

import java.util.ArrayList;
import java.util.List;

public class BaseExpressAdView extends FrameLayout {

    public interface ExpressAdListener {
        void onAdSizeChanged(BaseExpressAdView adView, float heightDp);

        void onAdLoadFinished(BaseExpressAdView adView, AdError error);
    }

    public interface AdLoadListener {
        void onAdLoaded(BaseExpressAdView adView, float ecpm);

        void onAdLoadFailed(BaseExpressAdView adView, AdError error);
    }

    private final String adPlacement;
    private final List<ExpressAdListener> adListeners = new ArrayList<>();
    private ExpressAdEventListener eventListener;
    private int autoSwitchSeconds;
    private Runnable pendingLoad;

    public BaseExpressAdView(Context context, String adPlacement, String tag) {
        super(context);
        this.adPlacement = adPlacement;
    }

    public void setAutoSwitchAd(int durationSec) {
        autoSwitchSeconds = durationSec;
    }

    public void setExpressAdViewListener(ExpressAdEventListener listener) {
        eventListener = listener;
    }

    public void addAdListener(ExpressAdListener listener) {
        adListeners.add(listener);
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(final AdLoadListener listener) {
        if (pendingLoad != null) {
            Ads.cancel(pendingLoad);
        }
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                AdError error = AdError.noFill();
                if (listener != null) {
                    listener.onAdLoadFailed(BaseExpressAdView.this, error);
                }
                for (ExpressAdListener adListener : new ArrayList<>(adListeners)) {
                    adListener.onAdLoadFinished(BaseExpressAdView.this, error);
                }
            }
        };
        Ads.loadNoFill(pendingLoad);
    }

    /** Shows the loaded ad; with none loaded there is nothing to show. */
    public void showAd() {
    }

    public void release() {
        if (pendingLoad != null) {
            Ads.cancel(pendingLoad);
            pendingLoad = null;
        }
        adListeners.clear();
        eventListener = null;
        removeAllViews();
    }
}
