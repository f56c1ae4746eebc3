package com.drabevik.max.security.pro;

/**
 * The AppLovin full-screen ad, from the "InterstitialHolderMain" interstitial placement.
 */
public class AppLovinContent extends InterstitialEntryContent {

    public AppLovinContent() {
        super("InterstitialHolderMain");
    }

    @Override
    public String getName() {
        return "AppLovin";
    }
}
