package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * Offers the main page's interstitial when its window gains focus on the home page.
 */
public class FocusAdController {
    private final HSAppCompatActivity activity;
    private final InterstitialEntryContent content = new InterstitialEntryContent("InterstitialHolderMain") {
        @Override
        public String getName() {
            return "Focus";
        }
    };
    private boolean destroyed;

    public FocusAdController(HSAppCompatActivity activity) {
        this.activity = activity;
    }

    public void show() {
        InterstitialAdManagerWrapper.recordFrontChance("InterstitialHolderMain");
        if (destroyed || activity.isFinishing() || !content.shouldShow()) {
            return;
        }
        InterstitialAdManagerWrapper.recordChance("InterstitialHolderMain");
        content.show(activity);
    }

    public void destroy() {
        destroyed = true;
    }
}
