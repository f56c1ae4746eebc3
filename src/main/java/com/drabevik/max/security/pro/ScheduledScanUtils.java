/*
 * Reads the remote switch for scheduled scanning and turns topic settings into one label string.
 */
package com.drabevik.max.security.pro;

import android.text.TextUtils;

public class ScheduledScanUtils {

    /**
     * 返回的值跟设置里面 本功能有无入口有关联
     *
     * @return Scheduled Scan 功能有无入口
     */
    public static boolean isScheduledScanSwitchOn() {
        boolean result = RemoteConfig.getFlag("Application", "Modules", "Security", "ScheduledScan", "IfOpen");
        return result;
    }

    /**
     * Both methods read the same IfOpen flag, so they always agree.
     */
    public static boolean isScheduledScanEnabled() {
        boolean result = RemoteConfig.getFlag("Application", "Modules", "Security", "ScheduledScan", "IfOpen");
        return result;
    }

    /**
     * The style picks the branch: "Old" gives "Old", "New" goes on to time and position, and any
     * other style gives "Above_Result_Safe_Toast". Under "New", a scan time of "8 pm" wins over
     * position. Otherwise "Above" splits on scan progress and cancel logic, and any other position
     * is "Below". For example, New, 10 am, Above, progress true and new cancel false give "Above".
     * The result is never null.
     */
    public static String getFlurryEventValue() {
        String res = null;
        String style = TopicConfig.getString("NEW_SCHEDULED_SCAN_TOPIC_ID", "scheduled_scan_style", "Old");
        String position = TopicConfig.getString("NEW_SCHEDULED_SCAN_TOPIC_ID", "new_sch_scan_position", "Above");
        boolean ifNewCancelLogic = TopicConfig.getBoolean("NEW_SCHEDULED_SCAN_TOPIC_ID", "if_new_cancel_logic", false);
        boolean ifHaveScanProgress = TopicConfig.getBoolean("NEW_SCHEDULED_SCAN_TOPIC_ID", "if_have_scan_progress", true);
        if (TextUtils.equals(style, "Old")) {
            AppLog.d("ScheduledScanUtils", "getFlurryEventValue error, style is Old.");
            res = "Old";
        } else if (TextUtils.equals(style, "New")) {
            if (TextUtils.equals(TopicConfig.getString("NEW_SCHEDULED_SCAN_TOPIC_ID", "scheduled_scan_time", "10 am"), "8 pm")) {
                res = "Above_8pm";
            } else if (TextUtils.equals(position, "Above")) {
                if (ifHaveScanProgress) {
                    if (ifNewCancelLogic) {
                        res = "Above_new_logic";
                    } else {
                        res = "Above";
                    }
                } else {
                    res = "Above_No_Scan";
                }
            } else {
                res = "Below";
            }
        } else {
            res = "Above_Result_Safe_Toast";
        }

        return res;
    }

}
