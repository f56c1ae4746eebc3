// Stand-in for the ad SDK's interstitial placement switch (outside code that can't be had): it
// switches ad placements in the "no ad" service.
package com.drabevik.max.security.pro;

import net.vallara.ads.Ads;

public class InterstitialPlacementActivator {
    private static final InterstitialPlacementActivator INSTANCE = new InterstitialPlacementActivator();

    public static InterstitialPlacementActivator getInstance() {
        return INSTANCE;
    }

    public void activate(String[] adPlacements) {
        Ads.activate(adPlacements);
    }

    public void deactivate(String[] adPlacements) {
        Ads.deactivate(adPlacements);
    }
}
