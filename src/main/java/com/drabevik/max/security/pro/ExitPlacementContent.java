package com.drabevik.max.security.pro;

/**
 * The ExitPlacement full-screen ad, from the "BackToLauncher" interstitial placement.
 */
public class ExitPlacementContent extends InterstitialEntryContent {

    public ExitPlacementContent() {
        super("BackToLauncher");
    }

    @Override
    public String getName() {
        return "ExitPlacement";
    }
}
