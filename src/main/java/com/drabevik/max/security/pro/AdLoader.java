package com.drabevik.max.security.pro;

import net.vallara.ads.Ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads for one app placement from its mapped ad placements. The load ends on the main
 * thread: onAdReceived gets the ads, then onAdFinished gets null, or only onAdFinished gets the
 * error when no ad came.
 */
public class AdLoader {

    public interface AdLoadListener {
        default void onAdReceived(List<NativeAd> ads) {
        }

        void onAdFinished(AdPlacementError error);
    }

    private final String appPlacement;
    private Runnable pendingLoad;

    AdLoader(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    public void load(final AdLoadListener listener) {
        cancel();
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                finish(listener);
            }
        };
        Ads.loadNoFill(pendingLoad);
    }

    private void finish(AdLoadListener listener) {
        if (!AdManager.isActive(appPlacement)) {
            listener.onAdFinished(new AdPlacementError(1));
            return;
        }
        List<String> adPlacements = NativePlacementMapping.getNativePlacements(appPlacement, 1);
        if (adPlacements.isEmpty()) {
            listener.onAdFinished(new AdPlacementError(2));
            return;
        }
        List<NativeAd> ads = new ArrayList<>();
        for (String adPlacement : adPlacements) {
            ads.addAll(Ads.<NativeAd>fetch(adPlacement, 1));
            if (!ads.isEmpty()) {
                break;
            }
        }
        if (ads.isEmpty()) {
            listener.onAdFinished(new AdPlacementError(3));
            return;
        }
        listener.onAdReceived(ads);
        listener.onAdFinished(null);
    }

    /** A cancelled load calls no listener. */
    public void cancel() {
        if (pendingLoad != null) {
            Ads.cancel(pendingLoad);
            pendingLoad = null;
        }
    }
}
