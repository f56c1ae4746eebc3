/*
 * Builds the primary advanced-tab entries and opens the one the user picks. The constructor fills
 * the first slot with the safe box entry (206) or the app lock entry (208) when the safe box style
 * is not "none"; a remote placement value decides which. Under "none", the first slot holds the
 * notification organizer entry (103) on API 18 or newer. Safe browsing (201) is always added, and
 * private messages (205) follow on API 18 or newer, so the list holds one to three entries.
 * openFeature switches on those ids to pick the screen, often based on a stored setup state, and
 * logs the click.
 */
package com.drabevik.max.security.pro;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;
import com.bridazo.test.module.safebrowsing.StartBrowsingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdvancedFeaturesPrimary {
    /**
     * Icon per id. Each map here is keyed by the same five ids.
     */
    private static Map<Integer, Integer> featureIcons = new HashMap<Integer, Integer>() {{
        put(103, R.drawable.aw);
        put(201, R.drawable.az);
        put(206, R.drawable.ay);
        put(205, R.drawable.ve);
        put(208, R.drawable.av);
    }};
    /**
     * Badge drawable per id, passed as the last FeatureEntry argument. Ids 103, 206 and 208 share
     * the same drawable.
     */
    private static Map<Integer, Integer> featureBadges = new HashMap<Integer, Integer>() {{
        put(103, R.drawable.au);
        put(201, R.drawable.at);
        put(206, R.drawable.au);
        put(208, R.drawable.au);
        put(205, R.drawable.as);
    }};
    private static Map<Integer, Integer> featureTitles = new HashMap<Integer, Integer>() {{
        put(103, R.string.fj);
        put(201, R.string.ac4);
        put(206, R.string.aa8);
        put(205, R.string.a25);
        put(208, R.string.a6j);
    }};
    /**
     * Description per id. Id 208 maps to 0, which makes FeatureCardItem hide the subtitle. Id 205
     * reuses its title string.
     */
    private static Map<Integer, Integer> featureDescriptions = new HashMap<Integer, Integer>() {{
        put(103, R.string.xv);
        put(201, R.string.xw);
        put(206, R.string.xx);
        put(205, R.string.a25);
        put(208, 0);
    }};

    private MainActivity activity;
    private List<FeatureEntry> features = new ArrayList<>();

    public AdvancedFeaturesPrimary(MainActivity activity) {
        this.activity = activity;
        // Any style other than "none" gives the first slot to 206 or 208. The placement default is
        // "Advanced", so without remote config the 206 entry is used.
        if (!TextUtils.equals(SafeBoxUtils.getStyle(), "none")) {
            if (TextUtils.equals(AutopilotConfig.getString("topic-6yjkddm7p", "entrance_placement", "Advanced"), "Advanced")) {
                features.add(new FeatureEntry(206, featureTitles
                        .get(206), featureDescriptions
                        .get(206), featureIcons
                        .get(206), 0, featureBadges.get(206)));
            } else {
                features.add(new FeatureEntry(208, featureTitles
                        .get(208), featureDescriptions
                        .get(208), featureIcons
                        .get(208), 0, featureBadges.get(208)));
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // This branch runs only when the style is "none". Below API 18 the first slot stays
            // empty.
            features.add(new FeatureEntry(103, featureTitles
                    .get(103), featureDescriptions
                    .get(103), featureIcons
                    .get(103), 0, featureBadges.get(103)));
        }

        // Added with no condition, so the list is never empty.
        features.add(new FeatureEntry(201, featureTitles
                .get(201), featureDescriptions
                .get(201), featureIcons
                .get(201), 0, featureBadges.get(201)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Same API 18 (JELLY_BEAN_MR2) gate as the 103 entry.
            features.add(new FeatureEntry(205, featureTitles
                    .get(205), featureDescriptions
                    .get(205), featureIcons
                    .get(205), 0, featureBadges.get(205)));
        }
    }

    public List<FeatureEntry> getFeatures() {
        // Returns a fresh copy so callers cannot change the stored list; the entries themselves
        // are shared.
        return new CopyOnWriteArrayList<>(features);
    }

    public void openFeature(int featureId) {
        // Set on the host's launch intent before dispatch, for every id.
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "TabAdvaced");

        switch (featureId) {
            case 103:
                NotificationNavigator.open(activity);
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "noti organizer");
                break;
            case 201:
                // Once browsing has started, the main page is brought forward: NEW_TASK,
                // SINGLE_TOP and CLEAR_TOP reuse an existing instance, with ACTION_MAIN set on the
                // intent. Otherwise the start screen opens.
                if (SafeBrowsingHelper.isBrowsingStarted()) {
                    Intent mainIntent = new Intent(activity, SafeBrowsingMainPageActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    activity.startActivity(mainIntent);
                } else {
                    Intent startIntent = new Intent(activity, StartBrowsingActivity.class);
                    activity.startActivity(startIntent);
                }
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "safe browsing");
                break;
            case 206:
                // Uses the same topic the constructor reads for placement. The event is logged
                // before the screen starts.
                TopicTracker.logEvent("topic-6yjkddm7p", "entrance_clicked");
                // The style check picks between the new and the old safe box home screen.
                if (SafeBoxUtils.isNewStyle()) {
                    activity.startActivity(new Intent(activity, SafeBoxNewHomeActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class));
                }
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "safe box");
                break;
            case 205:
                Intent intent = new Intent(activity, PrivateMessageActivity.class);
                activity.startActivity(intent);
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "private message");
                break;
            case 208:
                // If app lock is already set up, its home screen opens. If not, the guide opens
                // with an entrance extra naming the bottom tab.
                if (AppLockProvider.isAppLockSetUp()) {
                    activity.startActivity(new Intent(activity, AppLockHomeActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, GuideAppProtectedActivity.class)
                            .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_BOTTOM_TAB_ADVANCE"));
                }
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", "FeatureName", "app lock");
                break;
        }
    }
}
