package com.drabevik.max.security.pro;

/**
 * The GmsAds full-screen ad, from the "InterstitialHolderMain" interstitial placement.
 */
public class GmsAdsContent extends InterstitialEntryContent {

    public GmsAdsContent() {
        super("InterstitialHolderMain");
    }

    @Override
    public String getName() {
        return "GmsAds";
    }
}
