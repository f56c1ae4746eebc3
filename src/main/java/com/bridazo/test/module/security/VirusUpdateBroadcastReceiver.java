/*
 * Turns security-engine update broadcasts into analytics events. An ENGINE_AUTO_UPDATE broadcast
 * stamps the start of an auto download, and a SILENT_UPDATE broadcast stamps the start of any
 * other update. An ENGINE_UPDATE_DONE broadcast measures the time since the matching stamp,
 * buckets it, and reports the result and return code. The two static start times are shared
 * between successive broadcasts in the same process. Flags in the "optmizer_virus_update"
 * preferences let the first-download and auto-update-result events fire only until each flag is
 * stored.
 */
package com.bridazo.test.module.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.TopicTracker;

public class VirusUpdateBroadcastReceiver extends BroadcastReceiver {
    /**
     * Start time in milliseconds for the first auto download; it is set only while
     * MMKV_KEY_FIRST_DOWNLOAD_REPORTED is still false.
     */
    private static long firstDownloadStartTime = 0;
    private static long updateStartTime = 0;

    /**
     * Buckets seconds into 20-second bands and returns the band's upper bound, e.g. 45 gives "60",
     * exactly 20 gives "40" because the test is strict, and 200 or more gives "200+".
     */
    private String getDurationRange(long duration) {
        if (duration < 20) {
            return "20";
        } else if (duration < 40) {
            return "40";
        } else if (duration < 60) {
            return "60";
        } else if (duration < 80) {
            return "80";
        } else if (duration < 100) {
            return "100";
        } else if (duration < 120) {
            return "120";
        } else if (duration < 140) {
            return "140";
        } else if (duration < 160) {
            return "160";
        } else if (duration < 180) {
            return "180";
        } else if (duration < 200) {
            return "200";
        } else {
            return "200+";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final PrefsHelper prefs = PrefsHelper.getInstance(HSApplication.c(), "optmizer_virus_update");
        String action = intent.getAction();
        if ("com.ihs.device.clean.security.ENGINE_AUTO_UPDATE".equals(action)) {
            Analytics.logEvent("Brarilia_Download");
            // Once this flag is stored, every later auto-update broadcast takes the not-first
            // branch.
            boolean alreadyReported = prefs.getBoolean("MMKV_KEY_FIRST_DOWNLOAD_REPORTED", false);
            if (!alreadyReported) {
                firstDownloadStartTime = System.currentTimeMillis();
                TopicTracker.logTopicEvent("topic-75eupla5a", "brarilia_first_download");
                Analytics.logEvent("Brarilia_First_Download");

                prefs.putBoolean("MMKV_KEY_FIRST_DOWNLOAD_REPORTED", true);
            } else {
                TopicTracker.logTopicEvent("topic-75eupla5a", "not_first_download");
                Analytics.logEvent("Brarilia_Not_First_Download");
            }
        } else if ("com.ihs.device.clean.security.SILENT_UPDATE".equals(action)) {
            updateStartTime = System.currentTimeMillis();
            TopicTracker.logTopicEvent("topic-75eupla5a", "not_first_download");
            Analytics.logEvent("Brarilia_Not_First_Download");
        } else if ("com.ihs.device.clean.security.ENGINE_UPDATE_DONE".equals(action)) {
            // A missing extra defaults to true, so such a broadcast is handled as an auto update.
            boolean isAutoUpdate = intent.getBooleanExtra("INTENT_EXTRA_IS_ENGINE_AUTO_UPDATE", true);
            if (isAutoUpdate) {
                // This flag is separate from the first-download flag, so the auto-update duration
                // and result are logged once, independent of when the download flag was set.
                boolean alreadyReportResult = prefs.getBoolean("MMKV_KEY_AUTO_UPDATE_RESULT_REPORTED", false);
                if (!alreadyReportResult) {
                    // Elapsed milliseconds are divided by 1000 before bucketing, e.g. 45,300 ms
                    // becomes 45 s and is reported as "60".
                    Analytics.logEvent("Brarilia_First_Download_Duration", new String[]{"time", getDurationRange((System.currentTimeMillis() - firstDownloadStartTime) / 1000)});
                    // A missing result extra reads as -1, which falls into the failure branch
                    // because only 0 counts as success.
                    int result = intent.getIntExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", -1);
                    Logger.log("BrariliaEngine", "broad recv: update done, result = " + result);
                    if (result == 0) {    // update success
                        TopicTracker.logTopicEvent("topic-75eupla5a", "brarilia_first_download_done");
                        Analytics.logEvent("Brarilia_First_Download_Success");
                        prefs.putBoolean("MMKV_KEY_FIRST_DOWNLOAD_SUCCESS", true);
                    } else {    // update failed
                        TopicTracker.logTopicEvent("topic-75eupla5a", "brarilia_first_download_fail");
                        Analytics.logEvent("Brarilia_First_Download_Failed");
                    }

                    prefs.putBoolean("MMKV_KEY_AUTO_UPDATE_RESULT_REPORTED", true);
                }
            } else {
                Analytics.logEvent("Brarilia_Not_First_Download_Duration", new String[]{"time", getDurationRange((System.currentTimeMillis() - updateStartTime) / 1000)});
                int result = intent.getIntExtra("INTENT_EXTRA_ENGINE_UPDATE_RESULT", -1);
                if (result == 0) {    // update success
                    TopicTracker.logTopicEvent("topic-75eupla5a", "not_first_download_done");
                    Analytics.logEvent("Brarilia_Not_First_Download_Success");
                } else { // update failed
                    Analytics.logEvent("Brarilia_Not_First_Download_Failed");
                }
            }

            // A missing return code reads as 0. Both 0 and -1 count as success, so only other
            // values, e.g. 3, log Brarilia_Download_Failed.
            int returnCode = intent.getIntExtra("INTENT_EXTRA_ENGINE_UPDATE_RETURN_CODE", 0);
            if (returnCode != 0 && -1 != returnCode) {
                Analytics.logEvent("Brarilia_Download_Failed");
            } else {
                Analytics.logEvent("Brarilia_Download_Success");
            }
            // The raw return code is logged on every done broadcast, whichever branch ran above.
            Analytics.logEvent("Brarilia_Update_Done", new String[]{"ReturnCode", returnCode + ""});
        }
    }
}
