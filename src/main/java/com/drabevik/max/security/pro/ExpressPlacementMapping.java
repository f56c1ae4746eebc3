/*
 * Maps an express app placement name to its ad placement names, in a new list on each call. Only
 * CallIdleAlert depends on type: 1 gives [LumenExpress, MainAlert], 0 gives [LumenExpress] and any
 * other type gives an empty list. Unknown names log a debug line and return an empty list, and a
 * null name throws from the String switch.
 */
package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

public class ExpressPlacementMapping {
    public static List<String> getExpressPlacements(String appPlacement, int type) {
        List<String> adPlacementList = new ArrayList<>();
        switch (appPlacement) {
            case "AppLockerExpress":
                adPlacementList.add("FreezeExpressYH");
                break;
            case "InternalBoostPromote":
            case "InternalCpuPromote":
            case "InternalOrganizerPromote":
            case "InternalSecurityPromote":
                adPlacementList.add("MainAlert");
                break;
            case "CallIdleAlert":
                if (type == 1) {
                    adPlacementList.add("LumenExpress");
                    adPlacementList.add("MainAlert");
                } else if (type == 0) {
                    adPlacementList.add("LumenExpress");
                }
                break;
            default:
                Logger.debug("ExpressRelationship" , appPlacement + " can't find adPlacementList");
        }
        return adPlacementList;
    }
}
