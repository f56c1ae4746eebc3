/*
 * A lazily created singleton that decides whether ad cards may appear and returns the card from
 * whichever provider the recommend rule picks.
 */
package com.drabevik.max.security.pro;

public class SecurityAdManager {
    private static final String TAG = SecurityAdManager.class.getName();
    private static volatile SecurityAdManager sInstance;
    private RecommendRule<AdCardProvider> cardProvider;

    private SecurityAdManager() {
        this.cardProvider = new RecommendRule<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA",
                "SecurityReport", "Priority"});
    }

    public static SecurityAdManager getInstance() {
        // This is double-checked locking. sInstance is volatile, so other threads never see a
        // half-built instance.
        if (sInstance == null) {
            synchronized (SecurityAdManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityAdManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isAdEnabled() {
        // Both the screen check and the rule's Ad type must pass.
        return DimenUtils.isScreenSuitable() && cardProvider.isTypeEnabled("Ad");

    }

    public SecurityAdCard getCard() {
        AdCardProvider provider = cardProvider.pickContent();
        // Returns null when the rule picks no provider.
        return provider == null ? null : provider.getCard();
    }
}
