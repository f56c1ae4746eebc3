package com.drabevik.max.security.pro;

import net.vallara.ads.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Interstitial ads of one ad placement, wrapped for the app placement that asks for them.
 */
public class InterstitialAdProvider {

    public static InterstitialAdLoader createLoader(String appPlacement, String adPlacement) {
        return new InterstitialAdLoader(appPlacement, adPlacement);
    }

    /**
     * Takes up to count ready ads out of an active ad placement; an inactive one gives none.
     */
    public static List<InterstitialAdWrapper> fetch(String appPlacement, String adPlacement, int count) {
        List<InterstitialAdWrapper> result = new ArrayList<>();
        if (!Ads.isActive(adPlacement)) {
            return result;
        }
        for (InterstitialAd ad : Ads.<InterstitialAd>fetch(adPlacement, count)) {
            result.add(new InterstitialAdWrapper(appPlacement, adPlacement, ad));
        }
        return result;
    }

    public static int getAvailableCount(String adPlacement) {
        return Ads.isActive(adPlacement) ? Ads.getAvailableCount(adPlacement) : 0;
    }

    public static float getCpm(String adPlacement) {
        return Ads.getCpm(adPlacement);
    }

    public static void preload(String appPlacement, int count, String adPlacement) {
        if (Ads.isActive(adPlacement)) {
            Ads.preload(adPlacement, count);
        }
    }
}
