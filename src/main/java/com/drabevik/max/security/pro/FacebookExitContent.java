package com.drabevik.max.security.pro;

/**
 * The FacebookExit full-screen ad, from the "BackToLauncher" interstitial placement.
 */
public class FacebookExitContent extends InterstitialEntryContent {

    public FacebookExitContent() {
        super("BackToLauncher");
    }

    @Override
    public String getName() {
        return "FacebookExit";
    }
}
