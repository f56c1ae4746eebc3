package com.drabevik.max.security.pro;

import net.vallara.ads.Ads;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Native ads by app placement: which app placements are active, their loaders, preloads and the
 * chance events. App placements map to ad placements through NativePlacementMapping.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public interface Callback {
        void onAdLoaded(ContentWithArg content);
    }
    private static final Set<String> activePlacements = new HashSet<>();

    public static boolean isActive(String appPlacement) {
        synchronized (activePlacements) {
            return activePlacements.contains(appPlacement);
        }
    }

    /**
     * Turns the app placement on in this process, with the ad placements it maps to.
     */
    public static void activatePlacement(String appPlacement) {
        update(Collections.singleton(appPlacement), Collections.<String>emptySet());
    }

    /**
     * Deactivations are applied before activations, so a name in both sets ends up active. Ad
     * placements still used by an active app placement stay active.
     */
    static void update(Collection<String> toActivate, Collection<String> toDeactivate) {
        synchronized (activePlacements) {
            Set<String> newActive = new HashSet<>(activePlacements);
            newActive.removeAll(toDeactivate);
            newActive.addAll(toActivate);
            Set<String> adPlacementsOn = new HashSet<>();
            for (String appPlacement : newActive) {
                adPlacementsOn.addAll(NativePlacementMapping.getNativePlacements(appPlacement, 1));
            }
            Set<String> adPlacementsOff = new HashSet<>();
            for (String appPlacement : activePlacements) {
                adPlacementsOff.addAll(NativePlacementMapping.getNativePlacements(appPlacement, 1));
            }
            adPlacementsOff.removeAll(adPlacementsOn);
            Ads.deactivate(adPlacementsOff.toArray(new String[0]));
            Ads.activate(adPlacementsOn.toArray(new String[0]));
            activePlacements.clear();
            activePlacements.addAll(newActive);
        }
        Logger.debug("NativeAdWrapper", "AdManager update() active " + activePlacements);
    }

    public static void preload(int count, String appPlacement) {
        if (!isActive(appPlacement)) {
            Logger.debug("NativeAdWrapper", "AdManager preload() " + appPlacement + " is not activated, return");
            return;
        }
        for (String adPlacement : NativePlacementMapping.getNativePlacements(appPlacement, 0)) {
            Ads.preload(adPlacement, count);
        }
    }

    public static AdLoader createLoader(String appPlacement) {
        return new AdLoader(appPlacement);
    }

    /**
     * An inactive placement is logged as a wasted chance.
     */
    public static void logChance(String appPlacement) {
        if (!isActive(appPlacement)) {
            Analytics.logEvent("IA_APP_Placement_Native_Chance_Wasted", new String[] {"Deactive", appPlacement});
            return;
        }
        Analytics.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[] {"Chance", appPlacement});
    }

    public static void logFrontChance(String appPlacement) {
        Analytics.logEvent("IA_APP_Placement_Native_AdFrontChance", new String[] {"AppPlacement", appPlacement});
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The lock screen's card: the content of the first registered creator that offers one now.
     * With none, the callback is not called.
     */
    public void loadContent(String clickUri, final Callback callback) {
        MainContentRegistry.getInstance().findContent(clickUri, new MainContentRegistry.ContentCallback() {
            @Override
            public void onContent(ContentWithArg content) {
                if (content != null) {
                    callback.onAdLoaded(content);
                }
            }
        });
    }
}
