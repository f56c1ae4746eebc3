package com.drabevik.max.security.pro;

/**
 * The AppLoadExit full-screen ad, from the "BackToLauncher" interstitial placement.
 */
public class AppLoadExitContent extends InterstitialEntryContent {

    public AppLoadExitContent() {
        super("BackToLauncher");
    }

    @Override
    public String getName() {
        return "AppLoadExit";
    }
}
