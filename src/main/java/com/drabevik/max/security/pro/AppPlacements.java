/*
 * Supplies, for each kind of package event, a map from placement name to an integer priority that
 * the placement singletons pass to their PlacementRegistry. Each call builds a new map, so a
 * caller that changes it does not affect later calls.
 */
package com.drabevik.max.security.pro;

import java.util.HashMap;
import java.util.Map;

public class AppPlacements {

    public static Map<String, Integer> getInstallationPlacements() {
        // Double-brace initialisation creates an anonymous HashMap subclass filled in its instance
        // initialiser.
        return new HashMap<String, Integer>() {
            {
                put("AppSecurityInspection", 100);
                put("NewGameBoostNotification", 90);
                put("PrivacyRisk", 80);
                put("InstalledApkFileDeletion", 70);
                put("SecurityReport", 60);
                put("SafeAppToast", 50);
                // ExternalPrivateMessage, with 1000, has the largest value here and is also the
                // only entry of the upgrade map.
                put("ExternalPrivateMessage", 1000);
            }
        };
    }

    public static Map<String, Integer> getUninstallationPlacements() {
        return new HashMap<String, Integer>() {
            {
                put("ResidualJunk", 100);
            }
        };
    }

    public static Map<String, Integer> getUpgradePlacements() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalPrivateMessage", 1000);
            }
        };
    }
}
