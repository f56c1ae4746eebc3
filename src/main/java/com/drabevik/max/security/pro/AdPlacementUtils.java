/*
 * Small helpers for ad placements. They bucket durations for analytics, preload the main
 * placements while ads are not stopped, and decide whether a placement may be used, based on
 * HSApplication.k().
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class AdPlacementUtils {

    // Buckets a duration in milliseconds into two-second ranges for analytics
    public static String formatTimeRange(long duration) {
        if (duration < 0) {
            return "<0s";
        } else if (duration >= 16000) {
            return "16-s";
        } else {
            // Integer division rounds down to an even second. For example, 5300 ms gives 5300/2000
            // = 2, then 4, so the result is "4-6s", and 15999 ms gives "14-16s". recordChance
            // passes -1 for a first chance, which lands in "<0s".
            long startSeconds = duration / 2000 * 2;
            long endSeconds = startSeconds + 2;
            return startSeconds + "-" + endSeconds + "s";
        }
    }

    public static void preloadAll() {
        if (!AdStateManager.getInstance().shouldStopAds()) {
            AdManager.preload(1, "NativeHolderMain");
            ExpressAdManagerWrapper.preload("ExpressHolderMain", 1);
            InterstitialAdManagerWrapper.preload3(1, "InterstitialHolderMain");
        }
    }

    public static void preloadInterstitial(boolean needCheckOpenScreenWorkEnable) {
        if (!AdStateManager.getInstance().shouldStopAds()
                && (!needCheckOpenScreenWorkEnable || RemoteConfig.getBoolean(false, new String[]{"Application", "Ad", "OpenScreenWorkEnable"}))) {
            InterstitialAdManagerWrapper.preload3(1, "InterstitialHolderMain");
        }
    }

    public static boolean isPlacementAvailable(String placement) {
        // When HSApplication.k() equals the package name with ":work" appended, the result is
        // always false, and in debug mode an unlisted placement throws instead. Otherwise the
        // result is true only for names in the default list.
        if (HSApplication.k().equals(HSApplication.c().getPackageName() + ":work")) {
            if (Logger.isDebugging() && !AdPlacementActivator.PlacementList.getDefaultPlacements().contains(placement)) {
                throw new RuntimeException("ad placement " + placement + " not in work process or unknown");
            }
            return false;
        } else {
            return AdPlacementActivator.PlacementList.getDefaultPlacements().contains(placement);
        }
    }
}
