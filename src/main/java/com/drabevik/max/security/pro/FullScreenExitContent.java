package com.drabevik.max.security.pro;

/**
 * The ExitFullScreen full-screen ad, from the "BackToLauncher" interstitial placement.
 */
public class FullScreenExitContent extends InterstitialEntryContent {

    public FullScreenExitContent() {
        super("BackToLauncher");
    }

    @Override
    public String getName() {
        return "ExitFullScreen";
    }
}
