/*
 * Runs the app's main screen: a two-page ViewPager with the home page at 0 and the advanced page
 * at 1, a side drawer menu, and the back-button exit flow. onCreate builds the pager, then the
 * drawer, then passes the launching Intent to handleIntent, and onNewIntent does the same for
 * later Intents. handleIntent reports notification clicks, moves the pager and starts the
 * requested feature screen, sometimes behind a splash interstitial. On the home page, back presses
 * go through a questionnaire dialog, an exit ad, an animated exit splash or a tap-again toast.
 * These steps share the exitPending flag and uiHandler tasks with the page listener and onPause,
 * while onResume picks an entry route, a pending module ad or a delayed EnterAppActivity launch.
 */
package com.bridazo.test.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.AppLogger;
import com.drabevik.max.security.pro.AdPlacementUtils;
import com.drabevik.max.security.pro.InterstitialAdManagerWrapper;
import com.drabevik.max.security.pro.EventReporter;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.BackToLauncherAd;
import com.drabevik.max.security.pro.FocusAdController;
import com.drabevik.max.security.pro.QuestionnaireDialog;
import com.drabevik.max.security.pro.VipStateManager;
import com.drabevik.max.security.pro.MainTabsController;
import com.drabevik.max.security.pro.EnterAdManager;
import com.drabevik.max.security.pro.ModuleAdPresenter;
import com.drabevik.max.security.pro.ExitAdManager;
import com.drabevik.max.security.pro.UserLeaveHintManager;
import com.drabevik.max.security.pro.SideMenuAdapter;
import com.drabevik.max.security.pro.SidebarPresenter;
import com.drabevik.max.security.pro.BatteryPushHandler;
import com.drabevik.max.security.pro.BatteryPushRouter;
import com.drabevik.max.security.pro.PendingStateManager;
import com.drabevik.max.security.pro.DoneActivityLauncher;
import com.drabevik.max.security.pro.OrganizerScheduler;
import com.drabevik.max.security.pro.SafeBoxUtils;
import com.drabevik.max.security.pro.UserEncourageHelper;
import com.drabevik.max.security.pro.FragmentPagerAdapterCompat;
import com.drabevik.max.security.pro.PushEntryRouter;
import com.drabevik.max.security.pro.StartupTaskRunner;
import com.drabevik.max.security.pro.PushEvent;
import com.drabevik.max.security.pro.ExternalEnterRouter;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.FeatureLauncher;
import com.drabevik.max.security.pro.LanguageUtils;
import com.drabevik.max.security.pro.AccessUtils;
import com.drabevik.max.security.pro.ActivityNavigator;
import com.drabevik.max.security.pro.StatusBarUtils;
import com.drabevik.max.security.pro.MessageToaster;
import com.drabevik.max.security.pro.AdError;
import com.drabevik.max.security.pro.TopicConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.CustomLayoutHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.mainpager.ScrollableViewPager;
import com.bridazo.test.main.mainpager.advance.AdvanceFragment;
import com.bridazo.test.main.mainpager.advance.freevip.AdvanceVipFragment;
import com.bridazo.test.main.mainpager.home.HomeFragment;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.batterysaver.BatterySaverNormalCleanActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.safebox.SafeBoxNewHomeActivity;
import com.bridazo.test.module.security.SecurityScanActivity;
import com.bridazo.test.module.security.userencourage.EncourageItem;
import com.bridazo.test.module.webprotectionforppp.WebProtectionActivity;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MainActivity extends HSAppCompatActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the pager's current page and
     * onRestoreInstanceState reads it back.
     */
    private static final String KEY_MAIN_ACTIVITY_CURRENT_FRAGMENT_PAGE_INDEX = "KEY_MAIN_ACTIVITY_CURRENT_FRAGMENT_PAGE_INDEX";

    /**
     * True after a first back press has armed the exit, so the next back press finishes the
     * activity; cleared by resetExitFlagTask 3000 ms later or by any pager scroll.
     */
    private boolean exitPending;
    /**
     * Built while the activity is constructed, which happens on the main thread, so every task
     * posted through it runs on the UI thread; onPause drops all of its pending tasks at once.
     */
    private Handler uiHandler = new Handler();
    /**
     * Posted 3000 ms after the tap-again toast to disarm the double-press exit; the page listener
     * removes it again whenever the pager scrolls.
     */
    private Runnable resetExitFlagTask = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    private DrawerLayout drawerLayout;
    /**
     * Created lazily on the first window focus change and destroyed in onDestroy.
     */
    private FocusAdController focusAdController;
    /**
     * Page 0 of the pager; handleIntent and onResume set its refresh flags, and the drawer opens
     * through its listener.
     */
    private HomeFragment homeFragment;

    private SidebarPresenter sideMenuData;
    private SideMenuAdapter sideMenuAdapter;
    /**
     * Row tapped in the drawer list, held until the drawer finishes closing; -1 at start and 0
     * after use both mean nothing is pending, because row 0 is the header.
     */
    private int pendingDrawerPosition = -1;

    private LottieView exitLottieView;
    /**
     * Inflated from a ViewStub on first use in showExitSplash; null until then, which
     * playExitAnimation checks.
     */
    private View exitSplashView;
    private TextView exitSplashText;
    /**
     * Created on the first exit-splash ad attempt and reused afterwards; destroyed in onDestroy.
     */
    private BackToLauncherAd backAdManager;
    /**
     * Set once showExitSplash has run, with or without an ad; from then on systemDialogReceiver
     * finishes the activity on a close-system-dialogs broadcast.
     */
    private boolean exitSplashShown;
    /**
     * Name of the animation chosen in showExitSplash (Goodbyewave, Cape or Shield); it selects the
     * timings in playExitAnimation and is logged with the viewed event.
     */
    private String exitAnimType = "";
    private ScrollableViewPager viewPager;

    /**
     * Routes one incoming Intent, and a null Intent does nothing. The jump target is read and then
     * removed from the Intent, so a later pass over the same Intent object does not repeat the
     * jump. An Intent from the enter activity only resets the enter ad and sets the home refresh
     * flag. Otherwise a non-empty jump target first reports notification clicks, then chooses the
     * pager page, then opens the matching feature.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            String jumpFunction = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");

            // Both kinds of entry stop the home page from ignoring its first show and from
            // refreshing, and the enter branch below may turn refreshing back on. This test uses
            // hasExtra, so a false-valued extra still counts here, while the branch below needs
            // the value true.
            if (homeFragment != null && (intent.hasExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY") || !TextUtils.isEmpty(jumpFunction))) {
                homeFragment.setIgnoreFirstShow(false);
                homeFragment.setNeedUpdate(false);
            }
            if (intent.getBooleanExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", false)) {
                intent.removeExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY");
                EnterAdManager.getInstance().reset();
                // Home refreshes only when the enter ad will not pop up: when needPop is true the
                // earlier setNeedUpdate(false) stands.
                boolean needPop = EnterAdManager.getInstance().shouldShow(this);
                if (homeFragment != null) {
                    homeFragment.setNeedUpdate(!needPop);
                }
            } else if (!TextUtils.isEmpty(jumpFunction)) {
                // Kept in locals before their extras are removed below, so later cases such as
                // network analysis still see the values.
                String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
                String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");

                // Click reporting needs the external-notification flag and both names non-empty;
                // when any is missing the jump still happens, but nothing is reported and these
                // extras stay on the Intent.
                if (intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", false) && !TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                    new EventReporter(placementName, contentName).report();

                    String contentProperty = intent.getStringExtra("EXTRA_CONTENT_PROPERTY");
                    PushEvent pushEvent = new PushEvent(contentName, contentProperty);
                    pushEvent.setClicked();
                    pushEvent.report();

                    if (TextUtils.equals(contentName, "BatteryExternalUserPresentDelaydeABatteryOverConsumed")) {
                        TopicTracker.track("topic-1533094776687-509", "userpresent_battery_push_clicked");
                    }

                    // Only these three battery placements are handed to BatteryPushHandler; other
                    // placements skip it.
                    if (TextUtils.equals(placementName, "BatteryStatusChanged") || TextUtils.equals(placementName, "BatteryLevelChanged") || TextUtils.equals(placementName, "BatteryDisconnected"))
                        BatteryPushHandler.handle(placementName, contentName);

                    if (TextUtils.equals(contentName, "BatteryExternalUserPresentDelaydeABatteryOverConsumed")) {
                        BatteryPushRouter.tracker.track();

                    }

                    // The event value joins the two names with an underscore, so placement P and
                    // content C are logged as P_C.
                    Analytics.logEvent("External_Content_Clicked", true, new String[]{"Placement_Content", placementName + "_" + contentName});

                    TopicTracker.track("external_content_clicked");

                    if ("DataThievesExternal".equals(contentName)) {
                        TopicTracker.track("topic-710g5sjfu", "data_thieves_push_clicked");
                    }

                    // Removed after reporting so the same click is not reported again if this
                    // Intent is handled a second time.
                    intent.removeExtra("EXTRA_PLACEMENT_NAME");
                    intent.removeExtra("EXTRA_CONTENT_NAME");
                    intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION");
                }

                // Fetched once for the cases below that cancel a notification by id before opening
                // their screen.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // This switch only chooses the page: the eight listed targets show page 0, and
                // every other string, including unknown ones, shows page 1.
                switch (jumpFunction) {
                    case "EXTRA_VALUE_SECURITY":
                    case "EXTRA_VALUE_JUNK":
                    case "EXTRA_VALUE_CPU":
                    case "EXTRA_VALUE_MEMORY":
                    case "EXTRA_VALUE_BATTERY_SAVE":
                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                    case "EXTRA_VALUE_USER_ENCOURAGE":
                    case "EXTRA_VALUE_INTRUDER_SELFIE":
                        if (viewPager != null) {
                            viewPager.setCurrentItem(0);
                        }
                        break;

                    default:
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        }
                        break;
                }

                // This switch opens the screen; an unknown target falls into the empty default, so
                // only the page change above takes effect.
                switch (jumpFunction) {
                    case "EXTRA_VALUE_JUNK":
                        FeatureLauncher.openJunk(this);
                        break;

                    case "EXTRA_VALUE_SECURITY":
                        // The front chance is recorded on every security jump before any test,
                        // while recordChance below runs only when the splash-ad conditions hold.
                        InterstitialAdManagerWrapper.recordFrontChance("Splash");
                        // Only these two clipboard content names make a security jump eligible for
                        // the splash ad.
                        boolean isClipboardSplash = "SecurityExternalClipboardOnceADay".equals(contentName) || "SecurityExternalClipboard".equals(contentName);
                        boolean isOpen = TopicConfig.getBoolean("topic-1535115067092-615", "clipboard_have_interstitalad", false);
                        // The cooldown is 60 * minutes * 1000 ms, so with the default 10 minutes
                        // more than 600000 ms must have passed since the stored time, which reads
                        // 0 if never stored. The whatsapp, clipboard and notification cases use
                        // the same preference key, so a splash ad in any of them restarts the
                        // cooldown for all.
                        boolean isCoolDownTime = System.currentTimeMillis() - PrefsHelper.getPrefs(this, "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > 60 * TopicConfig.getDouble("topic-1535115067092-615", "popup_intervel_minutes", 10) * 1000;
                        if (isClipboardSplash && isOpen && isCoolDownTime) {
                            Analytics.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "clipboard"});
                            TopicTracker.track("topic-1535115067092-615", "clipboard_push_clicked");
                            InterstitialAdManagerWrapper.recordChance("Splash");
                            if (InterstitialAdManagerWrapper.isAdAvailableInPlacement2("Splash")) {
                                Analytics.logEvent("OpenScreenAd", new String[]{"AdExist", "clipboard"});
                                // The cooldown clock restarts only when an ad is actually
                                // available, not on every eligible click.
                                PrefsHelper.getPrefs(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                AdPlacementUtils.preloadInterstitial(false);
                                // The splash activity receives the same jump target and is left to
                                // open the feature; MainActivity does not open it in this branch.
                                Intent launcherActivityIntent = new Intent(this, WorkProcessSplashActivity.class);
                                launcherActivityIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                                startActivity(launcherActivityIntent);
                            } else {
                                // No ad is ready, so the scan opens directly and the cooldown time
                                // is left unchanged.
                                startActivity(new Intent(this, SecurityScanActivity.class));
                            }
                        } else {
                            Intent securityScanActivityIntent = new Intent(this, SecurityScanActivity.class);
                            startActivity(securityScanActivityIntent);
                        }
                        break;

                    case "EXTRA_VALUE_MEMORY":
                        FeatureLauncher.openMemory(this);
                        break;

                    case "EXTRA_VALUE_CPU":
                        FeatureLauncher.openCpu(this);
                        break;

                    case "EXTRA_VALUE_BATTERY_SAVE":
                        // A package list makes this a direct clean of those packages; the list
                        // extra is removed afterwards, so a repeated pass falls back to the
                        // generic battery screen.
                        ArrayList<String> packageNames = intent.getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST");
                        if (packageNames != null) {
                            Intent batteryCPUCleanIntent = new Intent(this, BatterySaverNormalCleanActivity.class);
                            batteryCPUCleanIntent.putStringArrayListExtra("EXTRA_PACKAGE_NAME_LIST", intent.getStringArrayListExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST"));
                            // The save-able time defaults to 0 when the extra is missing.
                            batteryCPUCleanIntent.putExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", intent.getIntExtra("INTENT_EXTRA_BATTERY_CLEAN_SAVE_ABLE_TIME", 0));
                            startActivity(batteryCPUCleanIntent);
                            intent.removeExtra("INTENT_EXTRA_BATTERY_CLEAN_PACKAGE_NAME_LIST");
                        } else {
                            FeatureLauncher.openBatterySave(this);
                        }
                        break;

                    case "EXTRA_VALUE_WIFI_SPEED_TEST":
                        FeatureLauncher.openWifiSpeedTest(this);
                        break;
                    case "EXTRA_VALUE_WIFI_BOOST":
                        FeatureLauncher.openWifiBoost(this);
                        break;
                    case "EXTRA_VALUE_APP_LOCK":
                        notificationManager.cancel(803010);
                        // With app lock enabled and AccessUtils.isAccessGranted false, a named app
                        // is added to the locked set at once and a toast formatted with its label
                        // is shown, instead of opening the app lock screen. A missing package or
                        // label still opens that screen, as does any other combination of the two
                        // tests.
                        if (AppLockProvider.isAppLockEnabled() && !AccessUtils.isAccessGranted()) {
                            String packageName = intent.getStringExtra("EXTRA_PACKAGE_NAME");
                            String appLabel = intent.getStringExtra("EXTRA_APP_LABEL");
                            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appLabel)) {
                                FeatureLauncher.openAppLock(this);
                            } else {
                                AppLockProvider.addLockedPackage(packageName);
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.aow, appLabel), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            FeatureLauncher.openAppLock(this);
                        }
                        break;
                    case "EXTRA_VALUE_NETWORK_ANALYSIS":
                        notificationManager.cancel(803039);
                        notificationManager.cancel(803038);
                        // The source is Push when the placement name was empty and Toggle
                        // otherwise; the name was captured before its extra was removed, so it
                        // still reflects the original Intent.
                        FeatureLauncher.openNetworkAnalysis(this,
                                TextUtils.isEmpty(placementName) ? "Push" : "Toggle");
                        break;
                    case "EXTRA_VALUE_CLEAN_WHATS_APP":
                        InterstitialAdManagerWrapper.recordFrontChance("Splash");
                        // Same splash-ad gate as the security case, except that any content name
                        // qualifies here.
                        boolean isWhatsAppSlashAdOpen = TopicConfig.getBoolean("topic-1535115067092-615", "whatsapp_have_interstitalad", false);
                        boolean isWhatsAppSplashIntervalTime = System.currentTimeMillis() - PrefsHelper.getPrefs(this, "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > 60 * TopicConfig.getDouble("topic-1535115067092-615", "popup_intervel_minutes", 10) * 1000;
                        if (isWhatsAppSlashAdOpen && isWhatsAppSplashIntervalTime) {
                            Analytics.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "whatsapp"});
                            TopicTracker.track("topic-1535115067092-615", "whatsapp_push_clicked");
                            InterstitialAdManagerWrapper.recordChance("Splash");
                            if (InterstitialAdManagerWrapper.isAdAvailableInPlacement2("Splash")) {
                                Analytics.logEvent("OpenScreenAd", new String[]{"AdExist", "whatsapp"});
                                PrefsHelper.getPrefs(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                AdPlacementUtils.preloadInterstitial(false);
                                Intent launcherActivityIntent = new Intent(this, WorkProcessSplashActivity.class);
                                launcherActivityIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_WHATS_APP");
                                startActivity(launcherActivityIntent);
                            } else {
                                FeatureLauncher.openWhatsAppClean(this);
                            }
                        } else {
                            FeatureLauncher.openWhatsAppClean(this);
                        }
                        // Tracked for every whatsapp jump, whichever screen ends up opening.
                        TopicTracker.track("topic-1532058998977-468", "whatsapp_clean_push_clicked");
                        break;
                    case "EXTRA_VALUE_BIG_FILES":
                        FeatureLauncher.openBigFiles(this);
                        break;
                    case "EXTRA_VALUE_INTRUDER_SELFIE":
                        Intent intruderSelfieActivityIntent = new Intent(this, IntruderSelfieActivity.class);
                        startActivity(intruderSelfieActivityIntent);
                        break;
                    case "EXTRA_VALUE_USER_ENCOURAGE":
                        notificationManager.cancel(803041);
                        // Without the encourage extra nothing opens; only the notification is
                        // cancelled.
                        if (intent.hasExtra("EXTRA_KEY_ENCOURAGE_INFO")) {
                            // getExtras cannot be null here because hasExtra just found the key;
                            // the stored value must be an EncourageItem, or the cast throws
                            // ClassCastException.
                            EncourageItem item = (EncourageItem) intent.getExtras().get("EXTRA_KEY_ENCOURAGE_INFO");
                            UserEncourageHelper.showEncourageActivity(this, item);
                            TopicTracker.track("topic-740qyuibm", "antivirus_content_push_clicked");
                            Analytics.logEvent("AntiVirus_Content_Recommend_Clicked", new String[]{"placement", "Push", "content", item.getContentName()});
                        }
                        break;
                    case "EXTRA_VALUE_DONE_PAGE":
                        // Missing extras come back as null and are passed on to
                        // DoneActivityLauncher unchanged.
                        String jumpToDoneParentActivityName = intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME");
                        String jumpToDoneToolbarTitle = intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE");
                        CharSequence jumpToDoneLabelTitle = intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE");
                        CharSequence jumpToDoneSubTitle = intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE");
                        DoneActivityLauncher.launch(this, jumpToDoneParentActivityName, jumpToDoneToolbarTitle, jumpToDoneLabelTitle, jumpToDoneSubTitle);
                        break;
                    case "EXTRA_VALUE_DATA_THIEVES":
                        FeatureLauncher.openDataThieves(this, intent);
                        break;
                    case "EXTRA_VALUE_WEB_PROTECTION":
                        WebProtectionActivity.start(this);
                        break;
                    case "EXTRA_VALUE_SAFE_BOX":
                        notificationManager.cancel(803040);
                        // SafeBoxUtils.isNewStyle decides which of the two home screens opens.
                        if (SafeBoxUtils.isNewStyle()) {
                            startActivity(new Intent(this, SafeBoxNewHomeActivity.class));
                        } else {
                            startActivity(new Intent(this, SafeBoxHomeActivity.class));
                        }
                        break;
                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                        // Same splash-ad gate and cooldown as the other cases, keyed on the
                        // clipboard config flag and with no content-name test.
                        InterstitialAdManagerWrapper.recordFrontChance("Splash");
                        boolean isClipboardSplashAdOpen = TopicConfig.getBoolean("topic-1535115067092-615", "clipboard_have_interstitalad", false);
                        boolean isClipboardSplashIntervalTime = System.currentTimeMillis() - PrefsHelper.getPrefs(this, "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > 60 * TopicConfig.getDouble("topic-1535115067092-615", "popup_intervel_minutes", 10) * 1000;
                        if (isClipboardSplashAdOpen && isClipboardSplashIntervalTime) {
                            Analytics.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "clipboard"});
                            TopicTracker.track("topic-1535115067092-615", "clipboard_push_clicked");
                            InterstitialAdManagerWrapper.recordChance("Splash");
                            if (InterstitialAdManagerWrapper.isAdAvailableInPlacement2("Splash")) {
                                Analytics.logEvent("OpenScreenAd", new String[]{"AdExist", "clipboard"});
                                PrefsHelper.getPrefs(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                AdPlacementUtils.preloadInterstitial(false);
                                Intent clipboardSplashIntent = new Intent(this, WorkProcessSplashActivity.class);
                                clipboardSplashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                                // The origin name is copied onto the splash Intent and may be
                                // null.
                                clipboardSplashIntent.putExtra("EXTRA_ORIGIN_NAME", intent.getStringExtra("EXTRA_ORIGIN_NAME"));
                                startActivity(clipboardSplashIntent);
                            } else {
                                Intent clipboardManagerActivityIntent = new Intent(this, ClipboardManagerActivity.class);
                                // Together, CLEAR_TOP and SINGLE_TOP reuse a
                                // ClipboardManagerActivity already in the task, removing the
                                // activities above it, instead of stacking a new copy.
                                clipboardManagerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(clipboardManagerActivityIntent);
                            }
                        } else {
                            Intent clipboardManagerActivityIntent = new Intent(this, ClipboardManagerActivity.class);
                            clipboardManagerActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(clipboardManagerActivityIntent);
                        }
                        break;
                    case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                        InterstitialAdManagerWrapper.recordFrontChance("Splash");
                        // Uses the notification config flag, which the organizer-detail case below
                        // shares.
                        boolean isNotificationPrivateSplashAdOpen = TopicConfig.getBoolean("topic-1535115067092-615", "notification_have_interstitalad", false);
                        boolean isNotificationPrivateSplashIntervalTime = System.currentTimeMillis() - PrefsHelper.getPrefs(this, "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > 60 * TopicConfig.getDouble("topic-1535115067092-615", "popup_intervel_minutes", 10) * 1000;
                        if (isNotificationPrivateSplashAdOpen && isNotificationPrivateSplashIntervalTime) {
                            Analytics.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "noticenter_private"});
                            TopicTracker.track("topic-1535115067092-615", "noticenter_private_push_clicked");
                            InterstitialAdManagerWrapper.recordChance("Splash");
                            if (InterstitialAdManagerWrapper.isAdAvailableInPlacement2("Splash")) {
                                Analytics.logEvent("OpenScreenAd", new String[]{"AdExist", "noticenter_private"});
                                PrefsHelper.getPrefs(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                AdPlacementUtils.preloadInterstitial(false);
                                Intent notificationPrivateSplashIntent = new Intent(this, WorkProcessSplashActivity.class);
                                notificationPrivateSplashIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
                                startActivity(notificationPrivateSplashIntent);
                            } else {
                                Intent privateMessageIntent = new Intent(this, PrivateMessageActivity.class);
                                privateMessageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Both the direct path and the no-ad path mark the private message
                                // screen as entered from the toggle.
                                privateMessageIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                                startActivity(privateMessageIntent);
                            }
                        } else {
                            Intent privateMessageIntent = new Intent(this, PrivateMessageActivity.class);
                            privateMessageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            privateMessageIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                            startActivity(privateMessageIntent);
                        }
                        // The hour of day, 0 to 23, is sent as a string, so a click at 14:30 logs
                        // 14; this runs whichever screen opened.
                        Analytics.logEvent("NotiOrganizer_ToggleClick", new String[]{"ToggleName", "PrivateMsg", "HourOfClickTime_Private", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)});
                        break;
                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                        InterstitialAdManagerWrapper.recordFrontChance("Splash");
                        boolean isNotificationOrganisationSplashAdOpen = TopicConfig.getBoolean("topic-1535115067092-615", "notification_have_interstitalad", false);
                        boolean isNotificationOrganisationSplashAdInterval = System.currentTimeMillis() - PrefsHelper.getPrefs(this, "optimizer_main").getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0) > 60 * TopicConfig.getDouble("topic-1535115067092-615", "popup_intervel_minutes", 10) * 1000;
                        if (isNotificationOrganisationSplashAdOpen && isNotificationOrganisationSplashAdInterval) {
                            Analytics.logEvent("ExternalPush_AdPlacement_Viewed", new String[]{"whichfunc", "notiorganizer"});
                            TopicTracker.track("topic-1535115067092-615", "notiorganizer_push_clicked");
                            InterstitialAdManagerWrapper.recordChance("Splash");
                            if (InterstitialAdManagerWrapper.isAdAvailableInPlacement2("Splash")) {
                                Analytics.logEvent("OpenScreenAd", new String[]{"AdExist", "notiorganizer"});
                                PrefsHelper.getPrefs(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                                AdPlacementUtils.preloadInterstitial(false);
                                Intent launcherActivityIntent = new Intent(this, WorkProcessSplashActivity.class);
                                launcherActivityIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                                // The organizer origin name is forwarded to the splash so that
                                // path carries the same value as the direct path below.
                                launcherActivityIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                startActivity(launcherActivityIntent);
                            } else {
                                Intent notificationBlockActivityIntent = new Intent(this, OrganizerBlockedActivity.class);
                                notificationBlockActivityIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                                // Defaults to false when the notification-bar flag is absent.
                                notificationBlockActivityIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", intent.getBooleanExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", false));
                                notificationBlockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(notificationBlockActivityIntent);
                            }
                        } else {
                            Intent notificationBlockActivityIntent = new Intent(this, OrganizerBlockedActivity.class);
                            notificationBlockActivityIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                            notificationBlockActivityIntent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", intent.getBooleanExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR", false));
                            notificationBlockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(notificationBlockActivityIntent);
                        }
                        Analytics.logEvent("NotiOrganizer_ToggleClick", new String[]{"ToggleName", "NotiOrganizer", "HourOfClickTime_Private", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)});
                        break;
                    case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                        // Cancels the scheduled organizer period and clears its notification; no
                        // screen opens for this target.
                        OrganizerScheduler.cancelSpecificPeriod(this);
                        notificationManager.cancel(803021);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds the side drawer: it finds the DrawerLayout, creates the menu data and an empty
     * adapter, and asks CustomLayoutHelper to inflate the menu layout. The list, header and drawer
     * listener are wired only in the inflate callback. The adapter already exists, so
     * refreshSideMenu can run before the callback fires.
     */
    private void registerLanguageObserver() {
        drawerLayout = (DrawerLayout) findViewById(R.id.ag_);
        sideMenuData = new SidebarPresenter(this);
        sideMenuAdapter = new SideMenuAdapter(this, new ArrayList<>());
        CustomLayoutHelper layoutHelper = new CustomLayoutHelper(this);
        layoutHelper.inflate(R.layout.pp, (ViewGroup) findViewById(R.id.aga),
                new CustomLayoutHelper.OnInflateFinishedListener() {
                    @Override
                    public void onInflated(View addedView, int parentIndex, ViewGroup parentView) {
                        // Items are loaded into the adapter only once the layout is ready.
                        sideMenuAdapter.setItems(sideMenuData.getItems());
                        ListView listContainer = (ListView) addedView.findViewById(R.id.af1);
                        View headerView = LayoutInflater.from(MainActivity.this)
                                .inflate(R.layout.qj, listContainer, false);
                        // Any language other than en gets a bold sans-serif header title; en keeps
                        // the layout's typeface.
                        String appName = LanguageUtils.getLanguage();
                        if (!"en".equals(appName)) {
                            TextView drawerJunkTitleTv = (TextView) headerView.findViewById(R.id.agx);
                            drawerJunkTitleTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        }
                        ImageView imageContainer = ((ImageView) headerView.findViewById(R.id.b5b));
                        // VectorDrawableCompat loads the vector drawable in a way that also works
                        // on platform versions without native vector support.
                        imageContainer.setBackgroundDrawable(
                                VectorDrawableCompat.create(getResources(), R.drawable.a2_, null));
                        // The header is added as not selectable and sits at position 0, so menu
                        // items start at position 1.
                        listContainer.addHeaderView(headerView, null, false);
                        listContainer.setAdapter(sideMenuAdapter);
                        listContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // The tap is only recorded here; the action runs in
                                // onDrawerClosed, after the drawer has finished closing.
                                pendingDrawerPosition = i;
                                drawerLayout.closeDrawer(Gravity.START);
                            }
                        });
                        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                            @Override
                            public void onDrawerSlide(View v, float offset) {

                            }

                            @Override
                            public void onDrawerClosed(View v) {
                                // Subtracts one for the header row, so tapping the third row gives
                                // i = 3 and onItemClicked(2). Resetting to 0 keeps a later close
                                // without a tap from repeating the action.
                                if (pendingDrawerPosition > 0 && sideMenuData != null) {
                                    sideMenuData.onItemClicked(pendingDrawerPosition - 1);
                                    pendingDrawerPosition = 0;
                                }
                            }

                            @Override
                            public void onDrawerOpened(View v) {
                                // Logged on each full opening, whether by swipe or through the
                                // home page listener.
                                Analytics.logEvent("SideBar_Show");
                            }

                            @Override
                            public void onDrawerStateChanged(int s) {
                            }
                        });
                        // The helper returns the view unattached, so this callback adds it to its
                        // parent.
                        parentView.addView(addedView);
                    }
                });
    }

    /**
     * Sets up the two pages and the tab controller. Each page is first looked up by the
     * android:switcher:<pager id>:<position> tag that FragmentPagerAdapter gives its fragments, so
     * after recreation the restored fragments are reused instead of duplicated. It must run before
     * handleIntent, which uses viewPager and homeFragment.
     */
    private void initViewPager() {
        viewPager = (ScrollableViewPager) findViewById(R.id.agi);
        final SparseArray<Fragment> fragments = new SparseArray<>();
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.agi + ":" + 0);
        if (null == homeFragment) {
            homeFragment = new HomeFragment();
        }

        fragments.put(0, homeFragment);
        // The home page's listener opens the drawer; drawerLayout is assigned later in
        // registerLanguageObserver, so this works only after that has run.
        homeFragment.setListener(new HomeFragment.HomeListener() {
            @Override
            public void onEvent() {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        Fragment advanceFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.agi + ":" + 1);
        if (null == advanceFragment) {
            // VipStateManager is initialised only when a new advanced fragment is created; a
            // restored fragment skips this. The ad type Old_None_Ad chooses AdvanceFragment, and
            // any other value chooses AdvanceVipFragment.
            boolean needVipKey = TopicConfig.getBoolean("topic-76719u9id", "if_have_vip", false);
            String adType = TopicConfig.getString("topic-768rhehwt", "ad_type", "New_None_AD");
            VipStateManager.getInstance().init(needVipKey, adType);
            if ("Old_None_Ad".equals(VipStateManager.getInstance().getAdType())) {
                advanceFragment = new AdvanceFragment();
            } else {
                advanceFragment = new AdvanceVipFragment();
            }

        }
        fragments.put(1, advanceFragment);
        viewPager.setScrollable(true);
        // getCount is the SparseArray size, 2 here, and getItem returns the instances chosen
        // above.
        viewPager.setAdapter(new FragmentPagerAdapterCompat(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // A limit of 3 is more than the two pages need, so both stay created while the other one
        // is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll movement disarms the double-press exit and cancels its pending reset;
                // the drawer can be swiped open only while the scroll position is page 0.
                exitPending = false;
                if (position != 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                uiHandler.removeCallbacks(resetExitFlagTask);
            }

            @Override
            public void onPageSelected(int position) {
                // Passes true whenever the advanced page is selected and false on the home page.
                homeFragment.setMainViewActive(position != 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        MainTabsController tabLayout = new MainTabsController(this);
        tabLayout.setupTabs(viewPager);
    }

    /**
     * Rebuilds the side menu on every purchase-query or purchase-state callback, whether it
     * reports success or failure. It is added in onCreate and removed in onDestroy.
     */
    private AdStateManager.PurchaseListener purchaseListener = new AdStateManager.PurchaseListenerAdapter() {
        @Override
        public void onQuerySucceeded() {
            AppLogger.log("remove ads onQuerySucceeded");
            refreshSideMenu();
        }

        @Override
        public void onQueryFailed(int errorCode, String errorMessage) {
            AppLogger.log("remove ads onQueryFailed");
            refreshSideMenu();
        }

        @Override
        public void onVerifySucceeded(String sku, JSONObject skuDetails) {
            AppLogger.log("remove ads onVerifySucceeded");
            refreshSideMenu();
        }

        @Override
        public void onIapStateChanged(boolean isPurchased, boolean isSubs, boolean isActive, boolean isTrial) {
            AppLogger.log("remove ads onIAPStateChanged");
            refreshSideMenu();
        }
    };

    /**
     * Does nothing until registerLanguageObserver has created both objects; otherwise it
     * recomputes the items, hands them to the adapter and tells the list to redraw.
     */
    private void refreshSideMenu() {
        if (sideMenuAdapter != null && sideMenuData != null) {
            sideMenuData.refreshItems();
            sideMenuAdapter.setItems(sideMenuData.getItems());
            sideMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the exit splash and finishes the activity when the animation ends. It returns early if
     * the activity is already finishing or the splash was never inflated. It cancels the 500 ms
     * fallback task first, so an ad callback and the fallback cannot both start the animation.
     */
    private void playExitAnimation() {
        if (isFinishing() || exitSplashView == null) {
            return;
        }
        uiHandler.removeCallbacks(showExitSplashTask);
        // The text stays hidden until its own animator starts, because the Cape and Shield timings
        // begin after a delay.
        exitSplashText.setVisibility(View.INVISIBLE);
        exitSplashView.setVisibility(View.VISIBLE);
        // Despite the name, this is the R.dimen.i1 dimension in pixels; the text slides over that
        // distance to its resting place.
        float density = getResources().getDimension(R.dimen.i1);
        // Fades the text in to 0.87 opacity; its duration and delay are set below to match the
        // slide.
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(exitSplashText, "alpha", 0f, .87f);
        ObjectAnimator exitAnim;
        // Goodbyewave drops in from above over 240 ms with no delay, Cape rises from below over
        // 240 ms after a 400 ms delay, and any other type (Shield) rises over 600 ms after a 480
        // ms delay.
        if ("Goodbyewave".equals(exitAnimType)) {
            exitAnim = ObjectAnimator.ofFloat(exitSplashText, "translationY", -density, 0f);
            exitAnim.setDuration(240);
            alphaAnim.setDuration(240);
        } else if ("Cape".equals(exitAnimType)) {
            exitAnim = ObjectAnimator.ofFloat(exitSplashText, "translationY", density, 0f);
            exitAnim.setDuration(240).setStartDelay(400);
            alphaAnim.setDuration(240).setStartDelay(400);
        } else {
            exitAnim = ObjectAnimator.ofFloat(exitSplashText, "translationY", density, 0f);
            exitAnim.setDuration(600).setStartDelay(480);
            alphaAnim.setDuration(600).setStartDelay(480);
        }
        exitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                exitSplashText.setVisibility(View.VISIBLE);
            }
        });
        final ObjectAnimator finalExitAnim = exitAnim;
        // Everything starts 200 ms after the splash becomes visible; if the activity pauses within
        // that time, onPause removes this task and the animation never starts.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalExitAnim.start();
                alphaAnim.start();
                exitLottieView.play();
                // The listener is set after play is called, and the activity finishes with a fade
                // only when LottieView reports the end.
                exitLottieView.setListener(new LottieView.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        TopicTracker.track("topic-73y60pv9f", "exitsplash_animation_viewed");
                        Analytics.logEvent("ExitSplash_Animation_Viewed", new String[]{"Which", exitAnimType});
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }
        }, 200);
    }

    /**
     * Fallback posted for 500 ms when an ad is being shown; onAdShown and playExitAnimation both
     * remove it.
     */
    private Runnable showExitSplashTask = new Runnable() {
        @Override
        public void run() {
            playExitAnimation();
        }
    };

    /**
     * Both the remote-config switch and the topic flag must be true, and each defaults to false.
     */
    private boolean shouldShowExitSplash() {
        boolean switcher = RemoteConfig.getBoolean(false, "Application", "Modules", "ExitSplashAnim", "Switch");
        boolean allowPopup = TopicConfig.getBoolean("topic-73y60pv9f", "if_have_splash", false);
        return switcher && allowPopup;
    }

    /**
     * Prepares the exit splash, then either plays it at once or waits for a back-to-launcher ad.
     * The ViewStub is inflated only on first use and stays invisible until playExitAnimation. The
     * drawer is locked closed from here on.
     */
    private void showExitSplash() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (exitSplashView == null) {
            exitSplashView = ((ViewStub) findViewById(R.id.zv)).inflate();
            exitSplashView.setVisibility(View.INVISIBLE);
        }
        exitLottieView = (LottieView) exitSplashView.findViewById(R.id.zu);
        exitSplashText = (TextView) exitSplashView.findViewById(R.id.zt);
        // Chooses 1, 2 or 3 with equal chance: Math.random() lies in [0, 1), so 1 + r * 3 lies in
        // [1, 4) and the cast truncates. For example, r = 0.5 gives 2.5, which becomes type 2
        // (Cape).
        int type = (int) (1 + Math.random() * 3);
        if (type == 1) {
            exitLottieView.setAnimation("lottie/exit_splash_goodbye.json", "lottie/exit_splash_goodbye_images");
            exitSplashText.setText(getString(R.string.pj));
            exitAnimType = "Goodbyewave";
        } else if (type == 2) {
            exitLottieView.setAnimation("lottie/exit_splash_cape.json", "lottie/exit_splash_cape_images");
            exitSplashText.setText(getString(R.string.pi));
            exitAnimType = "Cape";
        } else {
            exitLottieView.setAnimation("lottie/exit_splash_shield.json", "lottie/exit_splash_shield_images");
            exitSplashText.setText(getString(R.string.pk));
            exitAnimType = "Shield";
        }
        boolean adShown = false;
        // The ad attempt is on by default, unlike the splash flags above.
        if (TopicConfig.getBoolean("topic-73y60pv9f", "if_have_ad", true)) {
            if (backAdManager == null) {
                backAdManager = new BackToLauncherAd();
            }

            TopicTracker.track("topic-73y60pv9f", "ad_chance");
            InterstitialAdManagerWrapper.recordChance("BackToLauncher");
            // show returns whether an ad is being shown. Closing or failing leads to the
            // animation, while onAdShown cancels the fallback and reveals the splash under the ad
            // after 200 ms.
            adShown = backAdManager
                    .show("BackToLauncher", new BackToLauncherAd.BackToLauncherAdListener() {
                        @Override
                        public void onAdFailed(AdError errorCode) {
                            playExitAnimation();
                        }

                        @Override
                        public void onAdClosed() {
                            playExitAnimation();
                        }

                        @Override
                        public void onAdClicked() {
                            TopicTracker.track("topic-73y60pv9f", "ad_click");
                        }

                        @Override
                        public void onAdShown() {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exitSplashView.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                            uiHandler.removeCallbacks(showExitSplashTask);
                            TopicTracker.track("topic-73y60pv9f", "ad_viewed");
                        }
                    });
        }

        // With an ad, the 500 ms fallback starts the animation if no callback arrives first;
        // without one, the animation plays now.
        if (adShown) {
            uiHandler.postDelayed(showExitSplashTask, 500);
        } else {
            playExitAnimation();
        }
        // Set even when no ad appears, which lets systemDialogReceiver finish the activity from
        // now on.
        exitSplashShown = true;
    }

    /*-------------------------------- Override Area --------------------------------*/
    @Override
    protected void applyToolbarColor() {
        // On KitKat and above, makes the status bar translucent and sets its height to 44 through
        // StatusBarUtils; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setStatusBarHeight(this, 44);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            int count = PrefsHelper
                    .getPrefs(this, "optimizer_main").getInt("PREF_KEY_APP_EXIT_TIME", 0);
            if (exitPending) {
                // Counted only while the count is at most the remote threshold, so it stops at
                // threshold + 1; with the default threshold 0 it stops at 1.
                if (count <= RemoteConfig
                        .getInt(0, "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog")) {
                    count++;
                    PrefsHelper.getPrefs(this, "optimizer_main").putInt("PREF_KEY_APP_EXIT_TIME", count);
                }

                boolean shouldShow = UserLeaveHintManager.getInstance().shouldShow(this);
                // The leave-hint toast appears at most once, since its preference flag stays set,
                // and only when UserLeaveHintManager says its own hint should not show.
                if (!shouldShow && !PrefsHelper.getPrefs(HSApplication.getContext(), "optimizer_guide")
                        .getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                    MessageToaster.show(HSApplication.getContext().getString(R.string.pl));
                    PrefsHelper.getPrefs(HSApplication.getContext(), "optimizer_guide").putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
                }
                super.onBackPressed();
                finish();
            } else if (viewPager.getCurrentItem() != 0) {
                exitPending = true;
                Toast.makeText(getApplicationContext(),
                        R.string.aor, Toast.LENGTH_SHORT).show();
                uiHandler.postDelayed(resetExitFlagTask, 3000);
                Analytics.logEvent("Toast_TapAgainExit_Viewed");
            } else {
                // The questionnaire shows on the press where count + 1 equals the threshold and
                // WhetherShow is true. For example, with threshold 3 and a stored count of 2 it
                // shows and the count becomes 3, so this test fails afterwards. With the default
                // threshold 0 it never matches, because the count is never negative.
                if (count + 1
                        == RemoteConfig.getInt(0, "Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog") && RemoteConfig
                        .getBoolean(false, "Application", "Questionnaire", "UsingQuestionnaire", "WhetherShow")) {

                    QuestionnaireDialog questionnaireDialog = new QuestionnaireDialog(this);
                    questionnaireDialog
                            .setOkListener(new QuestionnaireDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    // The URL comes from remote-config text and opens in whatever
                                    // app handles ACTION_VIEW.
                                    String url = RemoteConfig.getText("Application", "Questionnaire", "UsingQuestionnaire", "WebAddress");
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                    showDialog(questionnaireDialog);
                    count++;
                    PrefsHelper.getPrefs(this, "optimizer_main").putInt("PREF_KEY_APP_EXIT_TIME", count);
                    Analytics.logEvent("QuestionnaireAlert_Viewed");

                } else if (!ExitAdManager.getInstance().tryShow(this)) {
                    exitPending = true;
                    InterstitialAdManagerWrapper.recordFrontChance("BackToLauncher");
                    TopicTracker.track("topic-73y60pv9f", "ad_frontchance");
                    // The splash path does not post the reset task, so exitPending stays armed
                    // while the splash plays.
                    boolean isExitSplash = shouldShowExitSplash();
                    if (isExitSplash) {
                        showExitSplash();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.aor, Toast.LENGTH_SHORT).show();
                        uiHandler.postDelayed(resetExitFlagTask, 3000);
                        Analytics.logEvent("Toast_TapAgainExit_Viewed");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg);
        getWindow().setBackgroundDrawable(null);
        initViewPager();
        registerLanguageObserver();
        handleIntent(getIntent());
        AdStateManager.getInstance().addListener(purchaseListener);
        if (shouldShowExitSplash()) {
            // The back-to-launcher ad is preloaded only when the exit splash could show.
            InterstitialAdManagerWrapper.preload3(1, "BackToLauncher");
        }
        registerReceiver(systemDialogReceiver, new
                IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        AdPlacementUtils.preloadAll();
    }

    @Override
    protected void onDestroy() {
        // Releases the exit ad, the focus ad and both registrations made in onCreate.
        super.onDestroy();
        if (backAdManager != null) {
            backAdManager.destroy();
        }
        if (focusAdController != null) {
            focusAdController.destroy();
        }
        AdStateManager.getInstance().removeListener(purchaseListener);
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
    }

    /**
     * Finishes the activity when an ACTION_CLOSE_SYSTEM_DIALOGS broadcast carries a reason extra,
     * but only once exitSplashShown is set and the activity is not already finishing.
     */
    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The variable named reason holds the action; the reason extra itself is only tested
            // for presence.
            String reason = intent.getAction();
            String extra = "reason";
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(reason) && intent.hasExtra(extra)) {
                if (!isFinishing() && exitSplashShown) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        if (shouldShowExitSplash()) {
            InterstitialAdManagerWrapper.preload3(1, "BackToLauncher");
        }
        AdPlacementUtils.preloadAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewPager.setCurrentItem(savedInstanceState.getInt
                (KEY_MAIN_ACTIVITY_CURRENT_FRAGMENT_PAGE_INDEX));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ExternalEnterRouter.isExternalEnter()) {
            homeFragment.setNeedUpdate(false);
            startActivityWithOrigin(ExternalEnterRouter.getEnterIntent(MainActivity.this));
        } else if (PushEntryRouter.isPushEntry()) {
            homeFragment.setNeedUpdate(false);
            startActivityWithOrigin(PushEntryRouter.getPushIntent(MainActivity.this));
        } else {
            boolean needPop = false;
            if (PendingStateManager.getInstance().hasPending()) {
                // The pending ad can show only on the home page; on page 1 needPop stays false and
                // home is set to refresh.
                if (viewPager.getCurrentItem() == 0) {
                    needPop = ModuleAdPresenter.getInstance().showAd(this, PendingStateManager.getInstance().getPending());
                }
                homeFragment.setNeedUpdate(!needPop);
                // Cleared whether or not an ad showed, so each pending state is used only once.
                PendingStateManager.getInstance().clearPending();
            }
            // EnterAppActivity opens 2500 ms later unless an ad popped or it has already been
            // marked shown. markShown runs only inside the task, so a pause before it fires leaves
            // it unmarked.
            if (!needPop && !EnterAppActivity.isShown()) {
                homeFragment.setNeedUpdate(false);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.navigate(MainActivity.this, EnterAppActivity.class);
                        EnterAppActivity.markShown();
                    }
                }, 2500);
            }
        }
        StartupTaskRunner.getInstance().run();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page under the key that onRestoreInstanceState reads.
        outState.putInt(KEY_MAIN_ACTIVITY_CURRENT_FRAGMENT_PAGE_INDEX,
                viewPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The VIP ad-loaded flag is used up here: it is cleared, and the pager jumps to the home
        // page without animation.
        if (VipStateManager.getInstance().isAdLoaded()) {
            VipStateManager.getInstance().setAdLoaded(false);
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The controller is created on the first focus change; show runs each time the window
        // gains focus while the home page is current, for example after a dialog closes.
        if (focusAdController == null) {
            focusAdController = new FocusAdController(this);
        }
        if (viewPager.getCurrentItem() == 0 && hasFocus) {
            focusAdController.show();
        }
    }

}
