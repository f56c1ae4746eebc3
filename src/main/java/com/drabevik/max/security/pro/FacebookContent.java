package com.drabevik.max.security.pro;

/**
 * The Facebook full-screen ad, from the "InterstitialHolderMain" interstitial placement.
 */
public class FacebookContent extends InterstitialEntryContent {

    public FacebookContent() {
        super("InterstitialHolderMain");
    }

    @Override
    public String getName() {
        return "Facebook";
    }
}
