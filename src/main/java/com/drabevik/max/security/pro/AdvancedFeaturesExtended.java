/*
 * Builds the list of advanced-tab feature entries and opens the one the user picks. The
 * constructor walks a fixed, ordered id array and skips any id whose condition fails: a remote
 * config flag, the WhatsApp package being installed, the Android version, call support, or the
 * network analysis entrance state. Each remaining id gets its title and icon from two static maps.
 * getFeatures hands out a copy of that list. openFeature tags the host activity's intent with an
 * origin extra, then switches on the same ids to start a screen or launcher helper and log an
 * analytics event.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.datamonitor.DataMonitorGuideActivity;
import com.bridazo.test.module.datamonitor.DataMonitorMainActivity;
import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.bridazo.test.module.whostealdata.WhoStealDataActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdvancedFeaturesExtended {
    /**
     * The array order sets the display order of the entries. Every id here has a key in both maps
     * below, and the constructor reads both maps for each id that passes its checks.
     */
    private static final int[] featureIds = {304, 100, 101, 200, 207, 102, 202, 204, 203, 300, 301, 303, 302};

    /**
     * Icon drawable for each feature id. Only the constructor reads this map.
     */
    private static Map<Integer, Integer> featureIcons = new HashMap<Integer, Integer>() {{
        put(207, R.drawable.je);
        put(102, R.drawable.hu);
        put(202, R.drawable.ws);
        put(204, R.drawable.bf);
        put(203, R.drawable.a_b);
        put(300, R.drawable.ab5);
        put(301, R.drawable.gb);
        put(303, R.drawable.b1);
        put(302, R.drawable.a62);
        put(101, R.drawable.f3);
        put(100, R.drawable.rn);
        put(304, R.drawable.u9);
        put(200, R.drawable.r5);
    }};
    /**
     * Title string for each feature id, looked up the same way as the icons.
     */
    private static Map<Integer, Integer> featureTitles = new HashMap<Integer, Integer>() {{
        put(207, R.string.f8);
        put(102, R.string.al6);
        put(202, R.string.zs);
        put(204, R.string.a6m);
        put(203, R.string.zq);
        put(300, R.string.al4);
        put(301, R.string.al3);
        put(303, R.string.atq);
        put(302, R.string.vu);
        put(101, R.string.al2);
        put(100, R.string.j1);
        put(304, R.string.a0i);
        put(200, R.string.arx);
    }};

    /**
     * Used to start every screen and as the context for helpers. Its own launch intent receives
     * the origin extra.
     */
    private MainActivity activity;
    /**
     * Filled once in the constructor, in featureIds order. The id stored in each entry is the
     * value openFeature later switches on.
     */
    private List<FeatureEntry> features = new ArrayList<>();

    public AdvancedFeaturesExtended(MainActivity activity) {
        this.activity = activity;
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent. That
            // leaves installed false and only prints the trace, so construction continues.
            pm.getApplicationInfo("com.whatsapp", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each id passes through the checks below, and a failing check uses continue to drop that
        // entry. For example, on Android O (API 26) or newer, ids 300, 301 and 302 are all
        // dropped.
        for (int featureId : featureIds) {
            // WhatsApp cleaning is offered only when enabled remotely and WhatsApp is installed
            if (featureId == 100 && (!AutopilotConfig
                    .getBoolean("topic-1532058998977-468", "whether_whatsapp", false) || !installed)) {
                continue;
            }
            if (featureId == 203) {
                // Id 203 is kept only when CallPermissionChecker reports it available.
                if (!CallPermissionChecker.isAvailable()) {
                    continue;
                }
            }
            if (featureId == 101) {
                // The flag defaults to false, so id 101 stays hidden until remote config turns it
                // on.
                if (!AutopilotConfig.getBoolean("topic-1519626954825-5", "main_switch", false)) {
                    continue;
                }
            }
            if (featureId == 301 || featureId == 300) {
                // Ids 300 and 301 are kept only below API 26. Id 302 gets the same check
                // separately further down.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    continue;
                }
            }
            if (featureId == 304) {
                // Id 304 needs both conditions: the entrance must be activated and use the icon
                // style.
                if (!NetworkAnalysisEntrance.isActivated() || !NetworkAnalysisEntrance.isIconStyle()) {
                    continue;
                }
            }
            if (featureId == 302) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    continue;
                }
            }
            if (featureId == 200) {
                // Id 200 also defaults to hidden when the remote flag is absent.
                if (!AutopilotConfig.getBoolean("topic-76q94r0o2", "if_have_feature", false)) {
                    continue;
                }
            }
            features.add(new FeatureEntry(featureId, featureTitles.get(featureId), 0, featureIcons.get(featureId), 0));
        }
    }

    public List<FeatureEntry> getFeatures() {
        // Each call returns a new CopyOnWriteArrayList, so a caller that adds or removes items
        // does not change features. The entry objects themselves are shared, not copied.
        return new CopyOnWriteArrayList<>(features);
    }

    public void openFeature(int featureId) {
        // The extra goes on the MainActivity's own intent, not on the intents started below. It is
        // set for every call, including ids that match no case.
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "TabAdvaced");

        // An id with no case does nothing beyond setting the extra.
        switch (featureId) {
            case 100:
                activity.startActivity(new Intent(activity, WhatsAppsScanAndDetailActivity.class));
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "whatsapp clean");
                break;
            case 101:
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "Feature Name", "Clipboard");
                activity.startActivity(new Intent(activity, ClipboardManagerActivity.class));
                break;
            case 302:
                FeatureLauncher.openWifiBoost(activity);
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "wifi boost");
                break;
            case 303:
                // When wifi boost is unavailable, a short toast is shown instead of the speed
                // test. The click is logged in both cases.
                if (WifiBoostFeatures.isWifiBoostAvailable()) {
                    FeatureLauncher.openWifiSpeedTest(activity);
                } else {
                    Toast.makeText(activity.getApplicationContext(), BitmapUtils.getString(R.string.at4), Toast.LENGTH_SHORT).show();
                }
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "speed test");
                break;
            case 202:
                FeatureLauncher.openFileScan(activity);
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "file scan");
                break;
            case 207:
                FeatureLauncher.openBigFiles(activity);
                break;
            case 203:
                CallPermissionChecker.startCallAssistant(activity);
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "Feature Name", "call assistant");
                break;
            case 102:
                Intent intentGame = new Intent(activity, GameBoostActivity.class);
                activity.startActivity(intentGame);
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "game booster");
                break;
            case 204:
                // With CLEAR_TOP plus SINGLE_TOP, an AppManagerActivity already in the task has
                // the activities above it cleared and receives this intent, instead of a second
                // instance being created.
                activity.startActivity(new Intent(activity, AppManagerActivity.class).addFlags(Intent
                        .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "app manager");
                break;
            case 301:
                // A data plan above 0 opens the main monitor screen. A value of 0 or less opens
                // the guide screen.
                if(DataMonitorStats.getDataPlan() > 0){
                    activity.startActivity(new Intent(activity, DataMonitorMainActivity.class));
                }else {
                    activity.startActivity(new Intent(activity, DataMonitorGuideActivity.class));
                }
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "data monitor");
                break;
            case 300:
                activity.startActivity(new Intent(activity, WhoStealDataActivity.class));
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "data thieves");
                break;
            case 304:
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "NetworkAnalysis");
                FeatureLauncher.openNetworkAnalysis(activity, "PermanentEntrance");
                // Id 304 also records a topic event after launching network analysis, in addition
                // to the analytics log.
                TopicTracker.logEvent("topic-1540977353033-830", "entrance_clicked");
                break;
            case 200:
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "WebProtection");
                WebProtectionActivity.start(activity);
                break;
        }
    }
}
