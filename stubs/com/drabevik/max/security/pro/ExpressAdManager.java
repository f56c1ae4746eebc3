// Stand-in for the ad SDK's express ad manager (outside code that can't be had): it switches ad
// placements in the "no ad" service, which never holds an ad.
package com.drabevik.max.security.pro;

import net.vallara.ads.Ads;

public class ExpressAdManager {
    private static final ExpressAdManager INSTANCE = new ExpressAdManager();

    public static ExpressAdManager getInstance() {
        return INSTANCE;
    }

    public void activate(String[] adPlacements) {
        Ads.activate(adPlacements);
    }

    public void deactivate(String[] adPlacements) {
        Ads.deactivate(adPlacements);
    }

    public int getAdsCount(String adPlacement) {
        return Ads.getAvailableCount(adPlacement);
    }

    public void preload(int count, String adPlacement) {
        if (Ads.isActive(adPlacement)) {
            Ads.preload(adPlacement, count);
        }
    }
}
