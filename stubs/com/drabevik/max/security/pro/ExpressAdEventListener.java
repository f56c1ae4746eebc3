// Stand-in for the ad SDK's express ad view listener (outside code that can't be had).
package com.drabevik.max.security.pro;

public interface ExpressAdEventListener {
    void onAdShown(BaseExpressAdView adView);

    void onAdClicked(BaseExpressAdView adView);
}
