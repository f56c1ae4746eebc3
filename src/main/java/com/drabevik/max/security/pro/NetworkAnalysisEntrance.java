/*
 * Static entry point for the network analysis entrance. It forwards observer registration to
 * NetworkSpeedMonitor and reads the activation flag and display style from AutopilotConfig.
 */
package com.drabevik.max.security.pro;

import android.database.ContentObserver;
import android.text.TextUtils;

public class NetworkAnalysisEntrance {

    private static final String EXTRA_STYLE_ICON = "icon";
    private static final String EXTRA_STYLE_SQUARE = "square";

    public static void registerObserver(ContentObserver observer) {
        NetworkSpeedMonitor.registerObserver(observer);
    }

    /**
     * Needs both the remote flag, which defaults to false, and a set scan type.
     */
    public static boolean isActivated() {
        return AutopilotConfig.getBoolean("topic-1540977353033-830", "if_networkanalysis_activated", false)
                && NetworkSpeedMonitor.hasScanType();
    }

    public static void unregisterObserver(ContentObserver observer) {
        NetworkSpeedMonitor.unregisterObserver(observer);
    }

    public static boolean isIconStyle() {
        // The style defaults to icon, so with no configured value isIconStyle is true and
        // isSquareStyle false; any value other than icon or square makes both false.
        return TextUtils.equals(EXTRA_STYLE_ICON, AutopilotConfig.getString("topic-1540977353033-830", "entrance_style", "icon"));
    }

    public static boolean isSquareStyle() {
        return TextUtils.equals(EXTRA_STYLE_SQUARE, AutopilotConfig.getString("topic-1540977353033-830", "entrance_style", "icon"));
    }

    public static boolean isNetworkMonitorAvailable() {
        return NetworkSpeedMonitor.isScanTypeUnset();
    }

}
