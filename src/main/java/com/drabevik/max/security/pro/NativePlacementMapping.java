/*
 * Maps native app placement names to native ad placement names, returning a new list on each call,
 * and supplies a default list. Several app placements share an ad placement; for example, MainPage
 * and AdvanceHeader both map to HomeApp, and eight names map to ManyInOneYH.
 */
package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

public class NativePlacementMapping {

    /**
     * The default holds only ManyInOneYH, which many app placements also map to.
     */
    public static List<String> getDefaultNativePlacements() {
        List<String> adPlacementList = new ArrayList<>();
        adPlacementList.add("ManyInOneYH");
        return adPlacementList;
    }

    /**
     * Only Done depends on type: 1 gives [BoostDoneYH, ManyInOneYH], 0 gives [BoostDoneYH] and any
     * other type gives an empty list. Unknown names log a debug line and return an empty list, and
     * a null name throws NullPointerException from the String switch.
     */
    public static List<String> getNativePlacements(String appPlacement, int type) {
        List<String> adPlacementList = new ArrayList<>();
        switch (appPlacement) {
            case "MainPage":
            case "AdvanceHeader":
                adPlacementList.add("HomeApp");
                break;
            case "Done":
                if (type == 1) {
                    adPlacementList.add("BoostDoneYH");
                    adPlacementList.add("ManyInOneYH");
                } else if (type == 0) {
                    adPlacementList.add("BoostDoneYH");
                }
                break;
            case "NativeHolderDone":
                adPlacementList.add("BoostDoneYH");
                break;
            case "NativeHolderMain":
                adPlacementList.add("ManyInOneYH");
                break;
            case "FastBoost":
            case "InstalledApkFileDeletion":
            case "ResidualJunk":
            case "NotificationOrganizerAlert":
                adPlacementList.add("PromoteCard");
                break;
            // PrivateMessage is the only case that always maps to two ad placements.
            case "PrivateMessage":
                adPlacementList.add("Notification");
                adPlacementList.add("ManyInOneYH");
                break;
            case "AppLockerNative":
                adPlacementList.add("FreezeYH");
                break;
            case "UninstallFragment":
            case "SecurityReport":
            case "Intruder":
            case "GameBoost":
            case "GameBoostPop":
            case "CallAssistantBlackList":
            case "SafeBrowsing":
            case "OrganizerBlocked":
                adPlacementList.add("ManyInOneYH");
                break;
            default:
                Logger.debug("NativeRelationship" , appPlacement + " can't find adPlacementList");
        }
        return adPlacementList;
    }
}
