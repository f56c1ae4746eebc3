/*
 * Static entry points for interstitial ads of an app placement: a synchronous fetch of one ad,
 * preloading, an availability check, loader creation and display-chance logging. Each resolves the
 * app placement to an ordered list of ad placements and then calls the provider per ad placement.
 * Fetching either takes the first placement that yields an ad or, with cpm bidding on, only the
 * highest-cpm placement. lastDisplayTimes is shared between recordChance calls and keyed by app
 * placement.
 */
package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class InterstitialAdManagerWrapper {

    /**
     * Chooses the fetch strategy in fetchOne2; false means ordered fallback across the placements.
     */
    private static boolean cpmBiddingEnabled = false;
    /**
     * Time in milliseconds of the last recordChance per app placement, held in a ConcurrentHashMap
     * so it can be read and written from several threads.
     */
    private static final Map<String, Long> lastDisplayTimes = new ConcurrentHashMap<>();

    /**
     * Returns a new list, empty on failure and never null; every path logs one AppFetch event,
     * either fetch_success or fetch_failed.
     */
    public static List<InterstitialAdWrapper> fetchOne2(final String appPlacement) {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() " +
                "appPlacement : " + appPlacement);

        List<String> adPlacements = AdPlacementActivator.PlacementList.getPlacementsForPage(appPlacement);

        List<InterstitialAdWrapper> result;

        if (adPlacements != null && !adPlacements.isEmpty()) {
            result = new ArrayList<>();

            StringBuilder cpmDetail = new StringBuilder();

            if (!cpmBiddingEnabled) {
                // Asks each placement for one ad in list order and stops at the first that returns
                // any, so later placements are not touched.
                for (String adPlacement : adPlacements) {
                    result.addAll(InterstitialAdProvider.fetch(appPlacement, adPlacement, 1));

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() no cpm ");

                    if (result.size() > 0) {
                        break;
                    }
                }
            } else {
                // Fetch only from the placement with the highest cpm
                String adPlacementToFetch = null;
                // Starts at 0, so only a strictly positive cpm can be picked, and on equal cpm the
                // earlier placement wins because the test is strict. Example: a=1.5, b=2.0, c=0
                // picks b, with cpmDetail "a-1.5&b-2.0&".
                float selectedCpm = 0;

                for (String adPlacement : adPlacements) {
                    float cpm = InterstitialAdProvider.getCpm(adPlacement);

                    if (cpm > 0) {
                        cpmDetail.append(adPlacement).append("-").append(String.valueOf(cpm)).append("&");
                    }

                    if (cpm > selectedCpm) {
                        selectedCpm = cpm;
                        adPlacementToFetch = adPlacement;
                    }

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() " +
                            "adPlacement : " + adPlacement + " cpm " + cpm);
                }

                // When no placement has a positive cpm, nothing is fetched, no CpmCompare event is
                // logged, and the result stays empty.
                if (adPlacementToFetch != null) {
                    Analytics.logEvent("IA_AD_" + adPlacementToFetch + "_CpmCompare",
                            new String[] {"CpmDetail", cpmDetail.toString()});

                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() " +
                            "adPlacementToFetch : " + adPlacementToFetch + " Highest cpm " + selectedCpm);

                    result.addAll(InterstitialAdProvider.fetch(appPlacement, adPlacementToFetch, 1));
                }
            }

            if (result.isEmpty()) {
                Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_failed"});
            } else {
                Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_success"});
            }

            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() " +
                    "result  : " + result);
        } else {
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppFetch", "fetch_failed"});
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Asks every ad placement to preload count ads. start_preload is logged once before the loop,
     * and nothing is logged when the list is null or empty.
     */
    public static void preload3(int count, String appPlacement) {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() " +
                "appPlacement : " + appPlacement + " count " + count);

        List<String> adPlacements = AdPlacementActivator.PlacementList.getPlacementsForPage(appPlacement);

        if (adPlacements != null && !adPlacements.isEmpty()) {
            Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppPreload", "start_preload"});

            for (String adPlacement : adPlacements) {
                InterstitialAdProvider.preload(appPlacement, count, adPlacement);
                Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() " +
                        "adplacement : " + adPlacement);
            }

        } else {
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() " +
                    "adPlacements is null return ");
        }
    }

    /**
     * Only builds the loader; loading starts when its load2 is called.
     */
    public static InterstitialAdLoaderWrapper createLoaderWithPlacement2(final String appPlacement) {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper createLoaderWithPlacement() " +
                "appPlacement : " + appPlacement);

        return new InterstitialAdLoaderWrapper(appPlacement);
    }

    /**
     * True as soon as any ad placement reports a positive available count, checked in list order;
     * false for a missing or empty list.
     */
    public static boolean isAdAvailableInPlacement2(String appPlacement) {
        Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper " +
                "isAdAvailableInPlacement(), appplacement: " + appPlacement);

        List<String> adPlacements = AdPlacementActivator.PlacementList.getPlacementsForPage(appPlacement);

        if (adPlacements != null && !adPlacements.isEmpty()) {
            for (String adPlacement : adPlacements) {
                int adCount = InterstitialAdProvider.getAvailableCount(adPlacement);

                if (adCount > 0) {
                    Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper " +
                            "isAdAvailableInPlacement() return true");
                    return true;
                }
            }

            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper " +
                    "isAdAvailableInPlacement() no AD prepared return false ");
            return false;
        } else {
            Logger.debug("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper " +
                    "isAdAvailableInPlacement() adplacement null return false");
            return false;
        }

    }

    public static void recordChance(String appPlacement) {
        // -1 marks the first chance for this placement, when there is no earlier time to measure
        // from.
        long diff = -1;
        if (lastDisplayTimes.containsKey(appPlacement)) {
            // Example: a previous chance at 1,000,000 ms and now 1,030,000 ms give a diff of
            // 30,000 ms for formatTimeRange.
            diff = System.currentTimeMillis() - lastDisplayTimes.get(appPlacement);
        }

        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"Chance",
                AdPlacementUtils.formatTimeRange(diff)});

        // Stored after logging, so the next call measures from this chance; the clock is read
        // again here, apart from the diff above.
        lastDisplayTimes.put(appPlacement, System.currentTimeMillis());
    }

    /**
     * Logs one shared event name with the app placement as its value, and keeps no state.
     */
    public static void recordFrontChance(String appPlacement) {
        Analytics.logEvent("IA_APP_Placement_Interstitial_AdFrontChance",
                new String[]{"AppPlacement", appPlacement});
    }
}
