/*
 * Keeps the set of active express app placements and turns it into underlying ad placements
 * through ExpressPlacementMapping before calling ExpressAdManager. In the shown code only commit
 * changes that set. Counting, choosing a placement to load and preloading all check it first.
 * Mapping type 1 is used for counting and choosing, and type 0 for preloading and activation.
 * recordChance logs analytics, including a bucketed time since the previous chance.
 */
package com.drabevik.max.security.pro;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressAdManagerWrapper {
    private static Set<String> deactivatedPlacements = new HashSet<>();
    /**
     * The app placement names currently active. commit also synchronizes on this object.
     */
    private static Set<String> activatedPlacements = new HashSet<>();
    /**
     * Time in milliseconds of the last recorded chance for each active app placement, used to work
     * out the interval between chances.
     */
    private static Map<String, Long> lastChanceTimes = new ConcurrentHashMap<>();

    /**
     * Returns 0 for an inactive placement. Otherwise it sums counts over the type-1 mapping; for
     * example, CallIdleAlert adds the counts of LumenExpress and MainAlert.
     */
    public static int getAdsCount(String appPlacement) {
        Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() appPlacement : " + appPlacement);
        if (!activatedPlacements.contains(appPlacement)) {
            Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement "
                    + appPlacement + " is not activated, getAdsCountInPlacement return 0.");
            return 0;
        }
        int count = 0;
        for (String adPlacement : ExpressPlacementMapping.getExpressPlacements(appPlacement, 1)) {
            count += ExpressAdManager.getInstance().getAdsCount(adPlacement);
        }
        Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement "
                + appPlacement + "count return " + count);
        return count;
    }

    /**
     * With needCheckFirstPlacement set, it returns the first type-0 ad placement without checking
     * activation. Otherwise an inactive or unmapped placement gives "". An active one gives the
     * first mapped placement that has ads, or else the first mapped placement.
     */
    static String getAdPlacementToFetchLoad(String appPlacement, boolean cpmFirst, boolean needCheckFirstPlacement) {
        String adPlacement = "";
        Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement "
                + appPlacement + " cpmFirst false");
        if (needCheckFirstPlacement) {
            adPlacement = ExpressPlacementMapping.getExpressPlacements(appPlacement, 0).get(0);
        } else if (!activatedPlacements.contains(appPlacement)) {
            Logger.warn("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement "
                    + appPlacement + " is not activated");
        } else {
            List<String> adPlacements = ExpressPlacementMapping.getExpressPlacements(appPlacement, 1);
            if (adPlacements != null && !adPlacements.isEmpty()) {
                // Prefer the first ad placement that already has ads loaded
                for (String adPlacement1 : adPlacements) {
                    adPlacement = adPlacement1;
                    if (ExpressAdManager.getInstance().getAdsCount(adPlacement) > 0) {
                        Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() "
                                + "AdPlacement " + adPlacement);
                        return adPlacement;
                    }
                }
                // No mapped placement has ads ready, so it falls back to the first one; a
                // non-empty mapping therefore never yields "".
                adPlacement = adPlacements.get(0);
            } else {
                Logger.warn("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement "
                        + appPlacement + " is not declared in ExpressRelationship.java");
            }
        }
        return adPlacement;
    }

    public static void preload(String appPlacement, int count) {
        Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() appPlacement : " + appPlacement + " count : " + count);
        if (!activatedPlacements.contains(appPlacement)) {
            Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() appPlacement : " +
                    appPlacement + " is not activated, return");
            return;
        }
        Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"AppPreload", "start_preload"});
        // Each ad placement in the type-0 mapping is preloaded with the same count, and start
        // events are logged for both the ad and the app placement.
        for (String adPlacement : ExpressPlacementMapping.getExpressPlacements(appPlacement, 0)) {
            Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[] {"AdPreload", "start_preload_" + adPlacement});
            Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"AdPreload", "start_preload_" + appPlacement});
            ExpressAdManager.getInstance().preload(count, adPlacement);
            Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() adPlacement " + adPlacement + " count : " + count);
        }
    }

    /**
     * New active set = old set minus the deactivate requests plus the activate requests, so a name
     * in both ends up active. Ad placements to deactivate are those mapped from the old set,
     * except any still needed by the new set. Example: the old set is {InternalCpuPromote,
     * AppLockerExpress} and AppLockerExpress is deactivated. The result is activate {MainAlert}
     * and deactivate {MainAlert, FreezeExpressYH} minus {MainAlert} = {FreezeExpressYH}.
     */
    static void commit(Set<String> appPlacementToActive, Set<String> appPlacementToDeactive) {
        Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() appPlacementToActive " + appPlacementToActive + " appPlacementToDeactive " + appPlacementToDeactive);
        synchronized (activatedPlacements) {
            Set<String> newActivePlacement = new HashSet<>(activatedPlacements);
            newActivePlacement.removeAll(appPlacementToDeactive);
            newActivePlacement.addAll(appPlacementToActive);

            Set<String> adPlacementToActive = new HashSet<>();
            for (String achievePlacement : newActivePlacement) {
                adPlacementToActive.addAll(ExpressPlacementMapping.getExpressPlacements(achievePlacement, 0));
            }
            Set<String> adPlacementToDeactive = new HashSet<>();
            for (String achievePlacement : activatedPlacements) {
                adPlacementToDeactive.addAll(ExpressPlacementMapping.getExpressPlacements(achievePlacement, 0));
            }
            // Ad placements still used by an active app placement stay active
            adPlacementToDeactive.removeAll(adPlacementToActive);
            Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() adPlacementToActive " + adPlacementToActive);
            Logger.debug("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() adPlacementToDeactive " + adPlacementToDeactive);
            // After the removeAll the two arrays share no name, so no ad placement is both
            // deactivated and activated in one commit.
            ExpressAdManager.getInstance().deactivate(adPlacementToDeactive.toArray(new String[adPlacementToDeactive.size()]));
            ExpressAdManager.getInstance().activate(adPlacementToActive.toArray(new String[adPlacementToActive.size()]));
            // Updated in place rather than reassigned, so the field keeps the same object that
            // commit synchronizes on.
            activatedPlacements.clear();
            activatedPlacements.addAll(newActivePlacement);
        }
    }

    /**
     * An inactive placement only logs a wasted chance. For an active one, the first chance logs
     * -1, which is bucketed as "<0s". A chance 4.5 seconds after the previous one logs "4-6s".
     */
    public static void recordChance(String appPlacement) {
        if (!activatedPlacements.contains(appPlacement)) {
            Analytics.logEvent("IA_APP_Placement_Express_Chance_Wasted", new String[] {"Deactive", appPlacement});
        } else {
            deactivatedPlacements.add(appPlacement);
            long frequency = -1;
            if (lastChanceTimes.containsKey(appPlacement)) {
                long currentTime = System.currentTimeMillis();
                frequency = currentTime - lastChanceTimes.get(appPlacement);
            }
            Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"Chance", AdPlacementUtils.formatTimeRange(frequency)});
            // The time is stored after logging, so the next chance is measured from this one.
            lastChanceTimes.put(appPlacement, System.currentTimeMillis());
        }
    }

    public static void recordFrontChance(String appPlacement) {
        Analytics.logEvent("IA_APP_Placement_Express_AdFrontChance", new String[] {"AppPlacement", appPlacement});
    }
}
