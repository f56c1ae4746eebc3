/*
 * Builds the tiles for three sections of a feature screen and hands them out through three
 * getters. The constructor first picks an icon theme from a remote string. It then fills the
 * primary, secondary and tertiary lists in that order. Each tile carries an id, an icon, a title,
 * a VIP flag and a click handler. Which tiles exist depends on remote flags, an installed package,
 * the Android version and helper checks, all read at construction, so only a new instance reflects
 * changed conditions. Click handlers re-read VIP state when tapped, so gating follows the state at
 * click time.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.datamonitor.DataMonitorGuideActivity;
import com.bridazo.test.module.datamonitor.DataMonitorMainActivity;
import com.bridazo.test.module.gameboost.GameBoostActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;
import com.bridazo.test.module.safebrowsing.SafeBrowsingMainPageActivity;
import com.bridazo.test.module.safebrowsing.StartBrowsingActivity;
import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.bridazo.test.module.whostealdata.WhoStealDataActivity;

import java.util.ArrayList;
import java.util.List;

public class AdvanceFeatureRegistry {
    /**
     * Chosen before any list is filled; every themed tile reads its icon from here, so it must not
     * be null when the init methods run.
     */
    private IconTheme iconStyle;
    /**
     * Tiles appear in each list in the order they are added; ids run 100 to 102 here, 200 to 207
     * in the second list and 300 to 304 in the third.
     */
    private List<FeatureTile> primaryItems = new ArrayList<>();
    private List<FeatureTile> secondaryItems = new ArrayList<>();
    private List<FeatureTile> tertiaryItems = new ArrayList<>();

    public AdvanceFeatureRegistry() {
        // Order matters: the three item initialisers call iconStyle, so moving this call below
        // them would throw a NullPointerException at the first themed tile.
        initIconStyle();
        initPrimaryItems();
        initSecondaryItems();
        initTertiaryItems();
    }

    private void initIconStyle() {
        // Only "green", "gray-green" and "black-green" select a special theme; the default
        // "original" and any other value fall through to DefaultIconTheme.
        String iconStyleType = AutopilotConfig.getString("topic-l-786onlk34", "feature_icon_color",
                "original");
        switch (iconStyleType) {
            case "green":
                iconStyle = new GreenIconTheme();
                break;
            case "gray-green":
                iconStyle = new GrayGreenIconTheme();
                break;
            case "black-green":
                iconStyle = new BlackGreenIconTheme();
                break;
            default:
                iconStyle = new DefaultIconTheme();
                break;
        }
    }

    private void initPrimaryItems() {
        // Tile 100 needs both this remote flag, which is off unless configured, and the WhatsApp
        // package to be present.
        if (AutopilotConfig.getBoolean("topic-1532058998977-468", "whether_whatsapp", false)) {
            try {
                // Throws when WhatsApp is not installed, so the item is only added if it is
                HSApplication.getContext().getPackageManager().getApplicationInfo("com.whatsapp", 0);
                // The fourth argument marks the tile as VIP when VIP features are enabled at
                // construction; that is a snapshot, while the click handler below checks the live
                // state again.
                primaryItems.add(new FeatureTile(100, iconStyle.getWhatsAppCleanIcon(), R.string.j1,
                        VipStateManager.getInstance().isVipFeatureAvailable(), new FeatureTile.ClickListener() {
                    @Override
                    public void onItemClick(Activity activity) {
                        // VIP gate shared by tiles 100, 202, 204, 207, 301 and 303: when VIP
                        // features are on and the user is not VIP, a user with a stored user type
                        // gets the apw toast, otherwise the click is logged and the VIP page
                        // opens. Only the else branch launches the feature. For example, VIP
                        // features on, non-VIP user, no stored type: the VIP page opens and
                        // WhatsApp cleaning does not start.
                        if (VipStateManager.getInstance().isVipFeatureAvailable() && !VipStateManager.getInstance().isVipUser()) {
                            if (VipStateManager.getInstance().hasStoredUserType()) {
                                MessageToaster.showToast(activity.getString(R.string.apw));
                            } else {
                                Analytics.logEvent("Tab_Advanced_UnOpen_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Clean_WhatsApp"});
                                FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE");
                            }
                        } else {
                            Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "whatsapp clean"});
                            Analytics.logEvent("Tab_Advanced_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Clean_WhatsApp"});
                            TopicTracker.trackEvent("topic-l-786onlk34", "clean_whatsapp_clicked");
                            activity.startActivity(new Intent(activity, WhatsAppsScanAndDetailActivity.class));
                        }
                    }
                }));
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package lands here: the tile is skipped, the trace is printed, and the
                // remaining primary tiles are still added.
                e.printStackTrace();
            }
        }

        // Clipboard tile 101 is only added when this remote switch is on; its default is false.
        if (AutopilotConfig.getBoolean("topic-1519626954825-5", "main_switch",
                false)) {
            primaryItems.add(new FeatureTile(101, iconStyle.getClipboardManagerIcon(), R.string.al2, new FeatureTile.ClickListener() {
                @Override
                public void onItemClick(Activity activity) {
                    // Logged under the key "Feature Name" with a space; tile 203 uses the same
                    // key, while the other tiles use "FeatureName".
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"Feature Name", "Clipboard"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "clipboard_manager_clicked");
                    activity.startActivity(new Intent(activity, ClipboardManagerActivity.class));
                }
            }));
        }

        // Game boost has no condition, so the primary list always holds at least this tile, and it
        // is always last.
        primaryItems.add(new FeatureTile(102, iconStyle.getGameBoostIcon(), R.string.al6, new FeatureTile.ClickListener() {
            @Override
            public void onItemClick(Activity activity) {
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "game booster"});
                TopicTracker.trackEvent("topic-l-786onlk34", "game_booster_clicked");
                activity.startActivity(new Intent(activity, GameBoostActivity.class));
            }
        }));
    }

    private void initSecondaryItems() {
        // Web protection tile 200 appears only when this remote flag is on, and it then heads the
        // secondary list.
        if ((AutopilotConfig.getBoolean("topic-76q94r0o2", "if_have_feature", false))) {
            secondaryItems.add(new FeatureTile(200, iconStyle.getWebProtectionIcon(), R.string.arx,
                    new FeatureTile.ClickListener() {
                        @Override
                        public void onItemClick(Activity activity) {
                            Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "WebProtection"});
                            TopicTracker.trackEvent("topic-l-786onlk34", "web_protection_clicked");
                            WebProtectionActivity.start(activity);
                        }
                    }));
        }

        // Safe browsing tile 201 is always present; the screen it opens depends on whether
        // browsing has already been started.
        secondaryItems.add(new FeatureTile(201, iconStyle.getSafeBrowsingIcon(), R.string.ac4, new FeatureTile.ClickListener() {
            @Override
            public void onItemClick(Activity activity) {
                Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "safe browsing"});
                TopicTracker.trackEvent("topic-l-786onlk34", "safe_browsing_clicked");
                if (SafeBrowsingHelper.isBrowsingStarted()) {
                    Intent intent = new Intent(activity, SafeBrowsingMainPageActivity.class);
                    // With a session running, these flags bring an existing main page to the front
                    // of its task and clear activities above it, rather than stacking a second
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_MAIN);
                    activity.startActivity(intent);
                } else {
                    // Without a running session, the start screen opens first.
                    activity.startActivity(new Intent(activity, StartBrowsingActivity.class));
                }
            }
        }));

        // File scan tile 202 uses the shared VIP gate; once unlocked it logs both click events and
        // hands off to FeatureLauncher.
        secondaryItems.add(new FeatureTile(202, iconStyle.getFileScanIcon(), R.string.zs, VipStateManager.getInstance().isVipFeatureAvailable(), new FeatureTile.ClickListener() {
            @Override
            public void onItemClick(Activity activity) {
                if (VipStateManager.getInstance().isVipFeatureAvailable() && !VipStateManager.getInstance().isVipUser()) {
                    if (VipStateManager.getInstance().hasStoredUserType()) {
                        MessageToaster.showToast(activity.getString(R.string.apw));
                    } else {
                        Analytics.logEvent("Tab_Advanced_UnOpen_Vip_Feature_Clicked", new String[]{"VipFeatureName", "File_Scan"});
                        FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE");
                    }
                } else {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "file scan"});
                    Analytics.logEvent("Tab_Advanced_Vip_Feature_Clicked", new String[]{"VipFeatureName", "File_Scan"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "file_scan_clicked");
                    FeatureLauncher.openFileScan(activity);
                }
            }
        }));

        // Call assistant tile 203 is added only when CallPermissionChecker reports it available at
        // construction time.
        if (CallPermissionChecker.isAvailable()) {
            secondaryItems.add(new FeatureTile(203, iconStyle.getCallAssistantIcon(), R.string.zq, new FeatureTile.ClickListener() {
                @Override
                public void onItemClick(Activity activity) {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"Feature Name", "call assistant"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "call_assistant_clicked");
                    CallPermissionChecker.startCallAssistant(activity);
                }
            }));
        }

        // App manager tile 204 follows the same VIP gate as tile 202 and, once unlocked, opens
        // AppManagerActivity.
        secondaryItems.add(new FeatureTile(204, iconStyle.getAppManagerIcon(), R.string.a6m, VipStateManager.getInstance().isVipFeatureAvailable(), new FeatureTile.ClickListener() {
            @Override
            public void onItemClick(Activity activity) {
                if (VipStateManager.getInstance().isVipFeatureAvailable() && !VipStateManager.getInstance().isVipUser()) {
                    if (VipStateManager.getInstance().hasStoredUserType()) {
                        MessageToaster.showToast(activity.getString(R.string.apw));
                    } else {
                        Analytics.logEvent("Tab_Advanced_UnOpen_Vip_Feature_Clicked", new String[]{"VipFeatureName", "App_Manager"});
                        FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE");
                    }
                } else {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "app manager"});
                    Analytics.logEvent("Tab_Advanced_Vip_Feature_Clicked", new String[]{"VipFeatureName", "App_Manager"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "app_manager_clicked");
                    activity.startActivity(new Intent(activity, AppManagerActivity.class));
                }
            }
        }));

        // Private message tile 205 needs API 18 (Jelly Bean MR2) or newer; older devices never get
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            secondaryItems.add(new FeatureTile(205, iconStyle.getPrivateMessageIcon(), R.string.a25, new FeatureTile.ClickListener() {
                @Override
                public void onItemClick(Activity activity) {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "private message"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "private_message_clicked");
                    activity.startActivity(new Intent(activity, PrivateMessageActivity.class));
                }
            }));
        }

        // Big files tile 207 is added before tile 206, so ids do not follow list order. Once
        // unlocked, it logs only the general feature event, not the VIP feature event that the
        // other gated tiles also log.
        secondaryItems.add(new FeatureTile(207, iconStyle.getBigFilesIcon(), R.string.f8, VipStateManager.getInstance().isVipFeatureAvailable(), new FeatureTile.ClickListener() {
            @Override
            public void onItemClick(Activity activity) {
                if (VipStateManager.getInstance().isVipFeatureAvailable() && !VipStateManager.getInstance().isVipUser()) {
                    if (VipStateManager.getInstance().hasStoredUserType()) {
                        MessageToaster.showToast(activity.getString(R.string.apw));
                    } else {
                        Analytics.logEvent("Tab_Advanced_UnOpen_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Big_Files"});
                        FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE");
                    }
                } else {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "big files"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "big_files_clicked");
                    FeatureLauncher.openBigFiles(activity);
                }
            }
        }));

        // Safe box tile 206 needs a style other than "none" and the remote placement "Advanced",
        // which is also the default; any other placement leaves it out of this list.
        if (!TextUtils.equals(SafeBoxUtils.getStyle(), "none")) {
            String safeBoxHomeType = AutopilotConfig.getString("topic-6yjkddm7p", "entrance_placement",
                    "Advanced");
            if (TextUtils.equals(safeBoxHomeType, "Advanced")) {
                // Uses a fixed drawable rather than the theme, so its icon is the same whatever
                // iconStyle was picked; its click is tracked under its own topic.
                secondaryItems.add(new FeatureTile(206, R.drawable.ij, R.string.aa8,
                        new FeatureTile.ClickListener() {
                            @Override
                            public void onItemClick(Activity activity) {
                                Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "safe box"});
                                TopicTracker.trackEvent("topic-6yjkddm7p", "entrance_clicked");
                                // Opens the new or the old safe box home, depending on what
                                // SafeBoxUtils reports at click time.
                                if (SafeBoxUtils.isNewStyle()) {
                                    activity.startActivity(new Intent(activity, SafeBoxNewHomeActivity.class));
                                } else {
                                    activity.startActivity(new Intent(activity, SafeBoxHomeActivity.class));
                                }
                            }
                        }));
            }
        }
    }

    private void initTertiaryItems() {
        // Tiles 300 to 302 exist only below Android O (API 26); on O and newer the tertiary list
        // starts with speed test.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tertiaryItems.add(new FeatureTile(300, iconStyle.getDataThievesIcon(), R.string.al4, new FeatureTile.ClickListener() {
                @Override
                public void onItemClick(Activity activity) {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "data thieves"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "data_thieves_clicked");
                    activity.startActivity(new Intent(activity, WhoStealDataActivity.class));
                }
            }));

            // Data monitor tile 301 is VIP-gated; once unlocked, the data plan decides which
            // screen opens.
            tertiaryItems.add(new FeatureTile(301, iconStyle.getDataMonitorIcon(), R.string.al3, VipStateManager.getInstance().isVipFeatureAvailable(), new FeatureTile.ClickListener() {
                @Override
                public void onItemClick(Activity activity) {
                    if (VipStateManager.getInstance().isVipFeatureAvailable() && !VipStateManager.getInstance().isVipUser()) {
                        if (VipStateManager.getInstance().hasStoredUserType()) {
                            MessageToaster.showToast(activity.getString(R.string.apw));
                        } else {
                            Analytics.logEvent("Tab_Advanced_UnOpen_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Date_Monitor"});
                            FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE");
                        }
                    } else {
                        Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "data monitor"});
                        Analytics.logEvent("Tab_Advanced_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Date_Monitor"});
                        TopicTracker.trackEvent("topic-l-786onlk34", "data_monitor_clicked");
                        // A data plan above zero opens the main monitor. Zero goes to the
                        // guide screen instead.
                        if (DataMonitorStats.getDataPlan() > 0) {
                            activity.startActivity(new Intent(activity, DataMonitorMainActivity.class));
                        } else {
                            activity.startActivity(new Intent(activity, DataMonitorGuideActivity.class));
                        }
                    }
                }
            }));

            // Wifi boost tile 302 has no VIP gate and launches straight through FeatureLauncher.
            tertiaryItems.add(new FeatureTile(302, iconStyle.getWifiBoostIcon(), R.string.vu,
                    new FeatureTile.ClickListener() {
                        @Override
                        public void onItemClick(Activity activity) {
                            Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "wifi boost"});
                            TopicTracker.trackEvent("topic-l-786onlk34", "internet_boost_clicked");
                            FeatureLauncher.openWifiBoost(activity);
                        }
                    }));
        }

        // Speed test tile 303 is always added and VIP-gated; even when unlocked, it still depends
        // on WifiBoostFeatures to launch.
        tertiaryItems.add(new FeatureTile(303, iconStyle.getSpeedTestIcon(), R.string.atq, VipStateManager.getInstance().isVipFeatureAvailable(), new FeatureTile.ClickListener() {
            @Override
            public void onItemClick(Activity activity) {
                if (VipStateManager.getInstance().isVipFeatureAvailable() && !VipStateManager.getInstance().isVipUser()) {
                    if (VipStateManager.getInstance().hasStoredUserType()) {
                        MessageToaster.showToast(activity.getString(R.string.apw));
                    } else {
                        Analytics.logEvent("Tab_Advanced_UnOpen_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Wifi_Speed_Test"});
                        FreeVipHelper.startVipPage(activity, "PAGE_SOURCE_ADVANCE_FEATURE");
                    }
                } else {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "speed test"});
                    Analytics.logEvent("Tab_Advanced_Vip_Feature_Clicked", new String[]{"VipFeatureName", "Wifi_Speed_Test"});
                    TopicTracker.trackEvent("topic-l-786onlk34", "wifi_speed_test_clicked");
                    if (WifiBoostFeatures.isWifiBoostAvailable()) {
                        FeatureLauncher.openWifiSpeedTest(activity);
                    } else {
                        // When wifi boost is unavailable, a short toast with string at4 is shown
                        // through the application context instead of opening the speed test.
                        Toast.makeText(activity.getApplicationContext(), BitmapUtils.getStringRes(R.string.at4), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }));

        // Network analysis tile 304 needs the entrance to be both activated and in icon style;
        // like the safe box, it uses a fixed drawable and its own topic.
        if (NetworkAnalysisEntrance.isActivated() && NetworkAnalysisEntrance.isIconStyle()) {
            tertiaryItems.add(new FeatureTile(304, R.drawable.u9, R.string.a0i, new FeatureTile.ClickListener() {
                @Override
                public void onItemClick(Activity activity) {
                    Analytics.logEvent("Tab_Advanced_Feature_Clicked", new String[]{"FeatureName", "NetworkAnalysis"});
                    TopicTracker.trackEvent("topic-1540977353033-830", "entrance_clicked");
                    FeatureLauncher.openNetworkAnalysis(activity, "PermanentEntrance");
                }
            }));
        }
    }

    /**
     * The getters return the registry's own lists, not copies, so a caller that adds or removes
     * tiles changes what later callers see.
     */
    public List<FeatureTile> getPrimaryItems() {
        return primaryItems;
    }

    public List<FeatureTile> getSecondaryItems() {
        return secondaryItems;
    }

    public List<FeatureTile> getTertiaryItems() {
        return tertiaryItems;
    }
}
