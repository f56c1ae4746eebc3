/*
 * Sets up each process of the app from one Application subclass. attachBaseContext runs a one-time
 * preference migration, b() picks a builder flag set by comparing k() with the package name and
 * its suffixed forms, and onCreate runs initPermanentService followed by initMainProcess when k()
 * matches the package name or initWorkProcess when it matches the ':work' form. When
 * AutopilotHelper reports ready, the same comparison decides whether registerMainProcessHandlers
 * and initFeatureItems or registerWorkProcessHandlers fill the shared registries. Startup work
 * that can wait is spread across message-queue idle moments by step-counting idle handlers. The
 * static instance, the volatile locale and the saved default exception handler are the state the
 * methods share.
 */
package com.bridazo.test;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.appprotect.AppLockMonitor;
import com.ihs.app.framework.HSApplication;
import com.ihs.app.framework.c;
import com.ihs.device.permanent.PermanentService;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.ContactsDataSource;
import com.drabevik.max.security.pro.MultiDexInstaller;
import com.drabevik.max.security.pro.Analytics;
import com.drabevik.max.security.pro.PublisherInfoProvider;
import com.drabevik.max.security.pro.BroadcastPermission;
import com.drabevik.max.security.pro.SessionObserver;
import com.drabevik.max.security.pro.UserStateChecker;
import com.drabevik.max.security.pro.RemoteConfig;
import com.drabevik.max.security.pro.CrashFlagRecorder;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.CommonModuleInitializer;
import com.drabevik.max.security.pro.HandlerUtils;
import com.drabevik.max.security.pro.RealTimeProtectionManager;
import com.drabevik.max.security.pro.StartupTaskScheduler;
import com.drabevik.max.security.pro.LegacyKeepAliveController;
import com.drabevik.max.security.pro.ToggleUiRefresher;
import com.drabevik.max.security.pro.UninstallQuestionnaireHelper;
import com.drabevik.max.security.pro.AutoActiveHelper;
import com.drabevik.max.security.pro.AdPlacementActivator;
import com.drabevik.max.security.pro.InterstitialAdStats;
import com.drabevik.max.security.pro.AdStateManager;
import com.drabevik.max.security.pro.VipStateManager;
import com.drabevik.max.security.pro.FreeVipPromoteRule;
import com.drabevik.max.security.pro.FreeVipEntryRule;
import com.drabevik.max.security.pro.VipModeCardPresenter;
import com.drabevik.max.security.pro.AdvanceHeaderPlacement;
import com.drabevik.max.security.pro.ActiveVipHeaderRule;
import com.drabevik.max.security.pro.VipInfoHeaderRule;
import com.drabevik.max.security.pro.PlacementRuleRegistry;
import com.drabevik.max.security.pro.ModuleAdPresenter;
import com.drabevik.max.security.pro.ExitAdManager;
import com.drabevik.max.security.pro.PackageExitManager;
import com.drabevik.max.security.pro.AppActionMonitorManager;
import com.drabevik.max.security.pro.InstallationPlacement;
import com.drabevik.max.security.pro.UninstallationPlacement;
import com.drabevik.max.security.pro.AppManagerDoneCardFactory;
import com.drabevik.max.security.pro.AppUsageInitializer;
import com.drabevik.max.security.pro.AppLaunchRecorder;
import com.drabevik.max.security.pro.BoostCardSpec;
import com.drabevik.max.security.pro.BoostPlusCardSpec;
import com.drabevik.max.security.pro.BoostInstallListener;
import com.drabevik.max.security.pro.MemoryBoostContent;
import com.drabevik.max.security.pro.BoostPlusContentRegistry;
import com.drabevik.max.security.pro.BoostDoneCardFactory;
import com.drabevik.max.security.pro.ExitPlacementContent;
import com.drabevik.max.security.pro.ResultPageRegistry;
import com.drabevik.max.security.pro.UsageStatsLoader;
import com.drabevik.max.security.pro.ScreenContentRegistry;
import com.drabevik.max.security.pro.BatteryMainContent;
import com.drabevik.max.security.pro.BatteryPushRouter;
import com.drabevik.max.security.pro.BatteryRateAlertHandler;
import com.drabevik.max.security.pro.BatteryRateAlertPopupHandler;
import com.drabevik.max.security.pro.BatteryDoneCardFactory;
import com.drabevik.max.security.pro.BatterySettingItem;
import com.drabevik.max.security.pro.BatteryMonitor;
import com.drabevik.max.security.pro.BatteryPushContent;
import com.drabevik.max.security.pro.BatterySessionTracker;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.CallIdleListener;
import com.drabevik.max.security.pro.CallAssistantCardSpec;
import com.drabevik.max.security.pro.CallAssistantEntryRule;
import com.drabevik.max.security.pro.CallAssistantPromoteProvider;
import com.drabevik.max.security.pro.CallBlockCard;
import com.drabevik.max.security.pro.CallReminderCard;
import com.drabevik.max.security.pro.MessageReminderCard;
import com.drabevik.max.security.pro.CallAssistantModeCard;
import com.drabevik.max.security.pro.SpamCallFileManager;
import com.drabevik.max.security.pro.CleanerExternalContent;
import com.drabevik.max.security.pro.CleanerPromoteProvider;
import com.drabevik.max.security.pro.CleanerScreenContent;
import com.drabevik.max.security.pro.CleanerCardSpec;
import com.drabevik.max.security.pro.CleanerSettingItem;
import com.drabevik.max.security.pro.ChargingStateChecker;
import com.drabevik.max.security.pro.CleanerJunkPushContent;
import com.drabevik.max.security.pro.CleanerBoostContent;
import com.drabevik.max.security.pro.CleanerPushContent;
import com.drabevik.max.security.pro.CleanerRateAlertHandler;
import com.drabevik.max.security.pro.CleanerRateAlertPopupHandler;
import com.drabevik.max.security.pro.CleanerDoneCardFactory;
import com.drabevik.max.security.pro.FullScreenExitContent;
import com.drabevik.max.security.pro.ExitDoneCardFactory;
import com.drabevik.max.security.pro.DoneCardFactoryRegistry;
import com.drabevik.max.security.pro.PromoteContentRegistry;
import com.drabevik.max.security.pro.RateAlertPopupRegistry;
import com.drabevik.max.security.pro.BatterySaverContentRegistry;
import com.drabevik.max.security.pro.BatterySaverDoneCardFactory;
import com.drabevik.max.security.pro.BatterySaverPromoteHelper;
import com.drabevik.max.security.pro.BatterySaverInstallListener;
import com.drabevik.max.security.pro.BatterySaverMonitor;
import com.drabevik.max.security.pro.AppLockDoneCardFactory;
import com.drabevik.max.security.pro.AutopilotHelper;
import com.drabevik.max.security.pro.AppLockSettingItem;
import com.drabevik.max.security.pro.CpuInstallListener;
import com.drabevik.max.security.pro.CpuDoneCardFactory;
import com.drabevik.max.security.pro.CpuMainContent;
import com.drabevik.max.security.pro.CpuRateAlertHandler;
import com.drabevik.max.security.pro.CpuRateAlertPopupHandler;
import com.drabevik.max.security.pro.CpuPushContent;
import com.drabevik.max.security.pro.CpuTemperaturePushContent;
import com.drabevik.max.security.pro.CpuExternalContent;
import com.drabevik.max.security.pro.CpuUninstallListener;
import com.drabevik.max.security.pro.CpuCoolerContentRegistry;
import com.drabevik.max.security.pro.CpuAlertItem;
import com.drabevik.max.security.pro.CpuTemperatureItem;
import com.drabevik.max.security.pro.CpuAutoCoolItem;
import com.drabevik.max.security.pro.MemoryPushContent;
import com.drabevik.max.security.pro.MemoryUsagePushContent;
import com.drabevik.max.security.pro.MemoryAppPushContent;
import com.drabevik.max.security.pro.MemoryInfoProvider;
import com.drabevik.max.security.pro.MemoryDoneCardFactory;
import com.drabevik.max.security.pro.AppLoadExitContent;
import com.drabevik.max.security.pro.MemoryContentCreator;
import com.drabevik.max.security.pro.MemoryContentFactory;
import com.drabevik.max.security.pro.BoostRateAlertHandler;
import com.drabevik.max.security.pro.BoostRateAlertPopupHandler;
import com.drabevik.max.security.pro.BoostIgnoreListCardCreator;
import com.drabevik.max.security.pro.NetworkSpeedMonitor;
import com.drabevik.max.security.pro.PlacementManager;
import com.drabevik.max.security.pro.DataThievesExternalContent;
import com.drabevik.max.security.pro.NetworkStateReceiver;
import com.drabevik.max.security.pro.NetworkUsageTracker;
import com.drabevik.max.security.pro.NetworkSpeedDoneCardFactory;
import com.drabevik.max.security.pro.NetworkAnalysisDoneCardFactory;
import com.drabevik.max.security.pro.WhatsAppContent;
import com.drabevik.max.security.pro.WhatsAppExitContent;
import com.drabevik.max.security.pro.VipProContent;
import com.drabevik.max.security.pro.NetworkExternalContent;
import com.drabevik.max.security.pro.NetworkSpeedExternalContent;
import com.drabevik.max.security.pro.NotificationBarStyleItem;
import com.drabevik.max.security.pro.NotificationToggleManager;
import com.drabevik.max.security.pro.NotificationToggleSwitchItem;
import com.drabevik.max.security.pro.NotificationToggleReceiver;
import com.drabevik.max.security.pro.NotificationToggleUpdater;
import com.drabevik.max.security.pro.NotificationToggleSettingItem;
import com.drabevik.max.security.pro.ProtectionLevelContentRecommender;
import com.drabevik.max.security.pro.SafeBoxNotificationManager;
import com.drabevik.max.security.pro.SafeBoxContentRecommend;
import com.drabevik.max.security.pro.PhotoVaultPromoteProvider;
import com.drabevik.max.security.pro.PhotoVaultDoneCardFactory;
import com.drabevik.max.security.pro.PhotoVaultNotification;
import com.drabevik.max.security.pro.ScheduledScanManager;
import com.drabevik.max.security.pro.ScheduledScanCardSpec;
import com.drabevik.max.security.pro.ScheduledScanCardController;
import com.drabevik.max.security.pro.SecurityDatabaseUpdater;
import com.drabevik.max.security.pro.AppInstallScanListener;
import com.drabevik.max.security.pro.SmartLockerContent;
import com.drabevik.max.security.pro.SmartLockerExternalContent;
import com.drabevik.max.security.pro.BoosterContent;
import com.drabevik.max.security.pro.SmartLockerDoneCardFactory;
import com.drabevik.max.security.pro.FacebookContent;
import com.drabevik.max.security.pro.FacebookExitContent;
import com.drabevik.max.security.pro.SecurityContentCreator;
import com.drabevik.max.security.pro.ExternalContentCreator;
import com.drabevik.max.security.pro.RateAlertChecker;
import com.drabevik.max.security.pro.RateAlertPresenter;
import com.drabevik.max.security.pro.EncourageChecker;
import com.drabevik.max.security.pro.PushNotifier;
import com.drabevik.max.security.pro.RateCardSpec;
import com.drabevik.max.security.pro.ShareCardSpec;
import com.drabevik.max.security.pro.PermissionCardSpec;
import com.drabevik.max.security.pro.FeedbackCardSpec;
import com.drabevik.max.security.pro.NotificationCardSpec;
import com.drabevik.max.security.pro.UpgradeCardSpec;
import com.drabevik.max.security.pro.CardSpecRegistry;
import com.drabevik.max.security.pro.CardInstallListener;
import com.drabevik.max.security.pro.SecurityReportItem;
import com.drabevik.max.security.pro.SecurityProviderToggleItem;
import com.drabevik.max.security.pro.SecurityOptionToggleItem;
import com.drabevik.max.security.pro.SecurityIgnoreListItem;
import com.drabevik.max.security.pro.SecurityFeedbackItem;
import com.drabevik.max.security.pro.EncourageManager;
import com.drabevik.max.security.pro.FeatureSection;
import com.drabevik.max.security.pro.FeatureSectionManager;
import com.drabevik.max.security.pro.NotificationCenterSwitchItem;
import com.drabevik.max.security.pro.NotificationCenterBlockItem;
import com.drabevik.max.security.pro.NotificationCenterCleanItem;
import com.drabevik.max.security.pro.NotificationCenterShortcutItem;
import com.drabevik.max.security.pro.SmartDockExternalContent;
import com.drabevik.max.security.pro.SmartDockManager;
import com.drabevik.max.security.pro.NotificationBarCardDelegate;
import com.drabevik.max.security.pro.PopupCardDelegate;
import com.drabevik.max.security.pro.ProcessStateMonitor;
import com.drabevik.max.security.pro.SmartDockMainContent;
import com.drabevik.max.security.pro.MainContentRegistry;
import com.drabevik.max.security.pro.WebProtectionAlertItem;
import com.drabevik.max.security.pro.WebProtectionSettingItem;
import com.drabevik.max.security.pro.PushContentRegistry;
import com.drabevik.max.security.pro.ExternalContentRegistry;
import com.drabevik.max.security.pro.WebProtectionController;
import com.drabevik.max.security.pro.WebProtectionPromoteProvider;
import com.drabevik.max.security.pro.WebProtectionNotification;
import com.drabevik.max.security.pro.WebProtectionPermissionNotification;
import com.drabevik.max.security.pro.WifiPushContent;
import com.drabevik.max.security.pro.WifiMainContent;
import com.drabevik.max.security.pro.WifiSpeedTestContent;
import com.drabevik.max.security.pro.WifiUsageTracker;
import com.drabevik.max.security.pro.WifiBoostCardFactory;
import com.drabevik.max.security.pro.ExternalWifiBoostPlacement;
import com.drabevik.max.security.pro.WifiConnectionMonitor;
import com.drabevik.max.security.pro.WifiSpeedTestExternalContentPlacement;
import com.drabevik.max.security.pro.AppInfoManager;
import com.drabevik.max.security.pro.PermissionManager;
import com.drabevik.max.security.pro.ShortcutInitializer;
import com.drabevik.max.security.pro.JunkCleanContent;
import com.drabevik.max.security.pro.GmsAdsContent;
import com.drabevik.max.security.pro.AppLovinContent;
import com.drabevik.max.security.pro.CpuCleanContent;
import com.drabevik.max.security.pro.UsagePatternReporter;
import com.drabevik.max.security.pro.ContactsChangeManager;
import com.drabevik.max.security.pro.IdleResourcePreloader;
import com.drabevik.max.security.pro.TimeUtils;
import com.drabevik.max.security.pro.LanguageUtils;
import com.drabevik.max.security.pro.NotificationAccess;
import com.drabevik.max.security.pro.DeviceInfoReporter;
import com.drabevik.max.security.pro.MessageToaster;
import com.drabevik.max.security.pro.UpgradeChecker;
import com.drabevik.max.security.pro.ContactsChangeConfig;
import com.drabevik.max.security.pro.ConfigCallback;
import com.drabevik.max.security.pro.ContactsSyncPolicy;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.drabevik.max.security.pro.LogSwitch;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartdock.notification.SmartDockNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each process gets its own instance, and each instance decides which setup to run by comparing
 * k() with the package name. Apart from getInstance and getLocale, every method here is a private
 * helper reached from attachBaseContext or onCreate, directly or through the listeners and idle
 * handlers they register.
 */
public class OptimizerApplication extends HSApplication {

    /**
     * Static, so each process holds its own value. It is written only in onCreate and never
     * cleared.
     */
    private static OptimizerApplication instance;

    public static OptimizerApplication getInstance() {
        return instance;
    }

    /**
     * Adds an idle handler to the current thread's message queue. Each time the queue goes idle,
     * the handler runs exactly one step, so the 25 steps of ':work' startup happen one at a time
     * between other messages rather than all inside onCreate. Returning true keeps the handler
     * registered for the next idle moment, and returning false removes it.
     */
    private void registerIdleTasks() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            // Index of the next step to run. It belongs to this one handler and is touched only
            // from queueIdle on the queue's own thread, so it needs no synchronization.
            private int step;

            @Override
            public boolean queueIdle() {
                boolean loop = true;
                // Cases 0 to 24 run in strict order, one per idle call. Moving a case changes when
                // its work happens relative to the others but does not change how many idle calls
                // the sequence takes.
                switch (step) {
                    case 0:
                        AppInfoManager.preload();
                        break;

                    case 1:
                        UsageStatsLoader.load();
                        break;

                    case 2:
                        break;

                    case 3:
                        // Steps 3 and 4 only call getInstance on these managers and keep no
                        // reference to the result.
                        SmartDockManager.getInstance();
                        SmartDockNotificationManager.getInstance();
                        break;

                    case 4:
                        AppActionMonitorManager.getInstance();
                        break;

                    case 5:
                        AppUsageInitializer.init();
                        break;

                    case 6:
                        // Step 6 calls getPromoteItem and discards what it returns.
                        BatterySaverPromoteHelper.getPromoteItem();
                        break;

                    case 7:
                        StartupTaskScheduler.schedule(3);
                        break;

                    case 8:
                        // Step 8 reaches the outer OptimizerApplication instance to run
                        // runOptionalTask. That method only creates CallIdleListener if the call
                        // permission check passes at that moment.
                        OptimizerApplication.this.runOptionalTask();
                        break;

                    case 9:
                        // In the package-name process, initMainProcess calls
                        // CommonModuleInitializer.init synchronously. In this ':work' sequence the
                        // same call waits until idle step 9.
                        CommonModuleInitializer.init();
                        break;

                    case 10:
                        // Steps 10, 11 and 12 do their work only when SDK_INT is at most N_MR1
                        // (API 25). On newer releases each still uses up one idle call and does
                        // nothing. Where they do run, prepare, start and setEnabled(true) always
                        // happen in that order, on three separate idle calls.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            LegacyKeepAliveController.getInstance().prepare();
                        }
                        break;
                    case 11:
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            LegacyKeepAliveController.getInstance().start();
                        }
                        break;
                    case 12:
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            LegacyKeepAliveController.getInstance().setEnabled(true);
                        }
                        break;

                    case 13:
                        AppLaunchRecorder.init();
                        break;

                    case 14:
                        SafeBoxNotificationManager.getInstance();
                        break;

                    case 15:
                        break;

                    case 16:
                        ScheduledScanManager.init();
                        break;

                    case 17:
                        BatteryMonitor.start();
                        break;

                    case 18:
                        // Protection is started at once if the setting is already on when step 18
                        // is reached. This covers the state that existed before the observer below
                        // was registered.
                        if (SecurityProvider.isRealTimeProtectionEnabled(HSApplication.c())) {
                            RealTimeProtectionManager.getInstance().start();
                        }
                        // The observer keeps RealTimeProtectionManager in line with later changes
                        // to the setting, calling start when it is on and stop when it is off. The
                        // Handler here is built on the looper of the thread running these idle
                        // steps, so onChange is delivered on that same thread.
                        SecurityProvider.registerObserver(new ContentObserver(new Handler()) {
                            @Override
                            public void onChange(boolean selfChange) {
                                super.onChange(selfChange);
                                if (SecurityProvider.isRealTimeProtectionEnabled(HSApplication.c())) {
                                    RealTimeProtectionManager.getInstance().start();
                                } else {
                                    RealTimeProtectionManager.getInstance().stop();
                                }
                            }
                        });
                        break;

                    case 19:
                        break;

                    case 20:
                        new ChargingStateChecker().check();
                        break;

                    case 21:
                        UpgradeChecker.check();
                        break;

                    case 22:
                        DeviceInfoReporter.report();
                        break;

                    case 23:
                        NetworkSpeedMonitor.getInstance();
                        break;

                    case 24:
                        // Step 24 has no break. It falls into default, which returns false after
                        // SpamCallFileManager has been initialised.
                        SpamCallFileManager.getInstance().init();
                        // the last step also removes this handler
                    default:
                        loop = false;
                        break;
                }
                // The counter advances after every call, including the last one. If queueIdle were
                // ever called again after step 24, the higher value would still land in default
                // and return false.
                step++;
                return loop;
            }
        });
    }

    /**
     * Only a user that UserStateChecker reports as new gets these delayed events. Existing users
     * return at once and nothing is posted.
     */
    private void scheduleNewUserAgencyInfo() {
        if (!UserStateChecker.isNewUser()) {
            return;
        }
        // Delays are in seconds and are converted to milliseconds below. For example, 20 becomes
        // 20000 ms and the event is named New_User_Agency_Info_20. The largest delay, 22000,
        // becomes 22,000,000 ms (about 6.1 hours), which still fits in an int. The posted
        // runnables live only in the main looper's queue, so any that have not fired when the
        // process ends are dropped.
        for (final int delay : new int[]{20, 40, 65, 95, 125, 365, 1850, 7300, 11000, 15000, 22000}) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each event carries the remote UserLevel, falling back to Unknown, and
                    // HSApplication.i().b sent as version_code. It also carries a double_check
                    // value: RemoteConfig.getRecordedUserLevel, a dash, then the same UserLevel
                    // lookup. This lets the recorded level and the current remote level be
                    // compared within one event.
                    Analytics.logEvent("New_User_Agency_Info_" + delay, true,
                            new String[]{"user_level", RemoteConfig.getString("Unknown", new String[]{"Application", "UserLevel"}) + "",
                                    "version_code", HSApplication.i().b + "",
                                    "double_check", RemoteConfig.getRecordedUserLevel() + "-" + RemoteConfig.getString("Unknown", new String[]{"Application", "UserLevel"}),
                            });
                }
            }, delay * 1000);
        }
    }

    /**
     * Runs synchronously from onCreate only in the process whose k() equals the package name,
     * after initPermanentService. The order matters in two places. The crash handler is installed
     * before anything else can fail, and registerLateIdleTasks is queued last.
     */
    private void initMainProcess() {
        // The existing default handler is saved before being replaced, so the new handler can pass
        // every uncaught exception on to it. Without this chaining, crashes would skip the
        // platform's usual handling.
        systemExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // The crash flag is recorded inside its own try, so an Exception thrown by
                    // CrashFlagRecorder cannot prevent the call to the saved handler that follows.
                    CrashFlagRecorder.setCrashed(true);
                } catch (Exception ignored) {
                }
                systemExceptionHandler.uncaughtException(t, e);
            }
        });

        // AdPlacementActivator.init receives this application here. The onReady listener calls
        // init again with HSApplication.c() and then calls start.
        ProcessStateMonitor.init();

        AdPlacementActivator.getInstance().init(this);

        // Per-session bookkeeping for this process. onSessionStart resets flags and records
        // baselines for the new session, and onSessionEnd turns the just-done flags set during the
        // session into stored timestamps. register(null) is called immediately after construction.
        new SessionObserver(this, new SessionObserver.Listener() {
            @Override
            public void onSessionStart(int sessionId) {
                // Multi-process prefs hold the last session id handled here, defaulting to -1. If
                // the same id is delivered again, the callback returns without repeating any work.
                // The new id is written before anything else runs.
                if (PrefsHelper.getMultiProcess(HSApplication.c(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1) == sessionId) {
                    return;
                }

                PrefsHelper.getMultiProcess(HSApplication.c(), "optimizer_session").putInt("PREF_KEY_SESSION_ID", sessionId);
                NormalBoostProvider.setJustBoosted(false);
                // Clears the just-boosted flag left over from the previous session and records
                // MemoryInfoProvider's current memory info as this session's starting value.
                NormalBoostProvider.setSessionStartMemory(MemoryInfoProvider.getInstance().getMemoryInfo());
                // A module counts as recently optimized when its stored time is under two minutes
                // (120000 ms) old. For example, with the battery optimized at time T and a session
                // starting at T+90 s, 90000 < 120000, so the flag is set true. At T+150 s the
                // difference is 150000 and the flag is false. The CPU check on the next line works
                // the same way with the cooled time.
                BatterySaverContentProvider.setRecentlyOptimized(System.currentTimeMillis() - BatterySaverContentProvider.getOptimizedTime() < 2 * 60 * 1000);
                CpuContentProvider.setRecentlyCooled(System.currentTimeMillis() - CpuContentProvider.getCooledTime() < 2 * 60 * 1000);

                EncourageManager.downloadEncourageImages();
                BatterySessionTracker.onSessionStart();
                // VIP users log App_Started_Vip and a topic event once for each new session id,
                // because the id check above runs first.
                if (VipStateManager.getInstance().isVipUser()) {
                    Logger.debug("OPTIMIZER_APPLICATION", "Main FreeVip onSessionStart: isVip");
                    Analytics.logEvent("App_Started_Vip");
                    TopicTracker.logTopicEvent("topic-76719u9id", "app_started_vip");
                }
            }

            @Override
            public void onSessionEnd(int sessionId) {
                // For battery and CPU, each set flag is cleared and replaced by the current time.
                // Those are the stored times the two-minute checks in onSessionStart read at the
                // next session. For boost, recordBoostTime is called instead.
                if (NormalBoostProvider.isJustBoosted()) {
                    NormalBoostProvider.setJustBoosted(false);
                    NormalBoostProvider.recordBoostTime();
                }
                if (BatterySaverContentProvider.isJustOptimized()) {
                    BatterySaverContentProvider.setJustOptimized(false);
                    BatterySaverContentProvider.setOptimizedTime(System.currentTimeMillis());
                }
                if (CpuContentProvider.isJustCooled()) {
                    CpuContentProvider.setJustCooled(false);
                    CpuContentProvider.setCooledTime(System.currentTimeMillis());
                }
            }
        }).register(null);

        // AdStateManager is initialised before the receiver below can call its onSessionStart.
        AdStateManager.getInstance().init();

        CommonModuleInitializer.init();

        ShortcutInitializer.init();
        // PermissionManager and WebProtectionController are reached through getInstance, and
        // neither result is kept.
        PermissionManager.getInstance();
        // Built where the accessibility service runs (the main process), whose events it reads.
        WebProtectionController.getInstance();

        // The leave hint is shown at most once per install. If the pref already says it was shown,
        // no receiver is registered at all in this run of the process.
        PrefsHelper flurryPrefs = PrefsHelper.get(HSApplication.c(), "optimizer_guide");
        if (!flurryPrefs.getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registered without a handler argument, so onReceive runs on the main thread.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    // Only a close-system-dialogs broadcast whose reason extra is exactly homekey
                    // counts. A missing or empty reason is filtered out by TextUtils.isEmpty
                    // before equals is called on it.
                    if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                        PrefsHelper flurryPrefs = PrefsHelper.get(HSApplication.c(), "optimizer_guide");
                        // The flag is checked again inside the receiver because the receiver stays
                        // registered after the hint is shown. Once the flag is written on the next
                        // line, later home presses skip the toast.
                        if (!flurryPrefs.getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                            MessageToaster.show(HSApplication.c().getString(R.string.pl));
                            PrefsHelper.get(HSApplication.c(), "optimizer_guide").putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
                        }
                    }

                }
            }, intentFilter);
        }

        // A lowest-priority HandlerThread gives the receiver below its own looper, so that
        // receiver's onReceive runs off the main thread. The thread is started here and never
        // quit, so it lasts as long as the process.
        HandlerThread handlerThread = new HandlerThread("mainProcessHandlerThread", android.os.Process.THREAD_PRIORITY_LOWEST);
        handlerThread.start();
        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.session.SESSION_START");
        filter.addAction("hs.app.appsflyer.result");
        // Handles the session-start and attribution-result actions. Passing
        // BroadcastPermission.get(this) as the broadcast permission means only senders holding
        // that permission are delivered. Passing a Handler on handlerThread makes each onReceive
        // run on that thread.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    AdStateManager.getInstance().onSessionStart();
                    WifiUsageTracker.getInstance().startScanIfNeeded();
                    Analytics.logEvent("App_Started", true);
                    Analytics.logEvent("App_Opened");
                    // new Handler() binds to the looper of the current thread, which is
                    // handlerThread. UsagePatternReporter.report therefore runs there 10000 ms (10
                    // s) after each session start.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UsagePatternReporter.report();
                        }
                    }, 10000);
                } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    // The event falls back to Unknown for the user level, while the user property
                    // on the next line falls back to default. The two can therefore carry
                    // different values when no remote UserLevel is set.
                    Analytics.logEvent("UserLevel", new String[]{"Name", RemoteConfig.getString("Unknown", new String[]{"Application", "UserLevel"})});
                    AutopilotConfig.setUserProperty("user_level", RemoteConfig.getString("default", new String[]{"Application", "UserLevel"}));
                    // When getPublisherData returns null, the branch ends after the debug log. No
                    // media-source event is sent and the module-state record is not written.
                    PublisherInfoProvider.PublisherData data = PublisherInfoProvider.getPublisherData(OptimizerApplication.this);
                    Logger.debug("onAdShow event HS_APPSFLYER_RESULT, publish data = " + data);
                    if (data != null) {
                        String status;
                        // Maps the install type to af_status: NON_ORGANIC becomes non-organic,
                        // ORGANIC becomes organic, and any other value becomes unknown.
                        switch (data.getInstallType()) {
                            case NON_ORGANIC:
                                status = "non-organic";
                                break;
                            case ORGANIC:
                                status = "organic";
                                break;
                            default:
                                status = "unknown";
                                break;
                        }

                        // af_status is always present in the event. media_source, campaign_id,
                        // campaign and agency are added only when non-empty. An install whose data
                        // has only the type set therefore logs a map holding af_status alone.
                        Map<String, String> properties = new HashMap<>();
                        properties.put("af_status", status);

                        String mediaSource = data.getMediaSource();
                        if (!TextUtils.isEmpty(mediaSource)) {
                            properties.put("media_source", mediaSource);
                        }

                        String campaignId = data.getCampaignId();
                        if (!TextUtils.isEmpty(campaignId)) {
                            properties.put("campaign_id", campaignId);
                        }

                        String campaign = data.getCampaign();
                        if (!TextUtils.isEmpty(campaign)) {
                            properties.put("campaign", campaign);
                        }

                        String agency = data.getAgency();
                        if (!TextUtils.isEmpty(agency)) {
                            properties.put("agency", agency);
                        }
                        Analytics.logEvent("App_Media_Source", properties);

                        PrefsHelper moduleOpenStatePrefs = PrefsHelper.get(HSApplication.c(), "optimizer_module_open_state");
                        // contains, rather than a boolean read, makes this block run once per
                        // install: the key is written before the check.
                        // UserLevel_CallAss_Invisible is therefore logged at most once, on the
                        // first non-null attribution result, and only if
                        // CallPermissionChecker.isAvailable is false at that moment.
                        if (!moduleOpenStatePrefs.contains("PREF_KEY_HAS_RECORDED_MODULE_STATE")) {
                            moduleOpenStatePrefs.putBoolean("PREF_KEY_HAS_RECORDED_MODULE_STATE", true);
                            if (!CallPermissionChecker.isAvailable()) {
                                Analytics.logEvent("UserLevel_CallAss_Invisible");
                            }
                        }
                    }
                }
            }
        }, filter, BroadcastPermission.get(this), new Handler(handlerThread.getLooper()));
        // On session end, HandlerUtils.release runs first and then Glide's memory cache is
        // cleared. No handler is passed, so this receiver runs on the main thread.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HandlerUtils.release();
                try {
                    // A NoSuchMethodError raised by the Glide call is printed and swallowed, so it
                    // does not escape onReceive.
                    Glide.get(OptimizerApplication.this).clearMemory();
                } catch (NoSuchMethodError error) {
                    error.printStackTrace();
                }
            }
        }, new IntentFilter("hs.app.session.SESSION_END"));

        // The security database updater and the usage-pattern schedule are set up after every
        // receiver above is registered.
        SecurityDatabaseUpdater.init();
        UsagePatternReporter.schedule();

        // Queued last, so its two idle steps begin only after all of initMainProcess has finished
        // on this thread.
        registerLateIdleTasks();
    }

    /**
     * Runs synchronously from onCreate only in the ':work' process, after initPermanentService.
     * Monitors and receivers start immediately, and the rest of the startup is deferred to the
     * idle sequence queued at the end.
     */
    private void initWorkProcess() {
        BatterySaverMonitor.start();
        AppLockMonitor.start();

        NetworkUsageTracker.init();
        NetworkStateReceiver.register();
        // The NotificationToggleReceiver is constructed and no reference to it is kept here.
        new NotificationToggleReceiver();
        NotificationToggleUpdater.start();

        // AdPlacementActivator is initialised in this process too. The onReady listener later
        // calls startWithAutopilot here instead of start.
        AdPlacementActivator.getInstance().init(this);
        CallPermissionChecker.init();

        // One prefs object is captured by every run of the receiver below. Each run reads and
        // writes PREF_KEY_LAST_FLURRY_TIME in it.
        final PrefsHelper flurryPrefs = PrefsHelper.get(c(), "optimizer_notification_flurry");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each session end starts a new minimum-priority thread, so the prefs read and the
                // notification-access check happen off the main-thread onReceive.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long lastFlurryTime = flurryPrefs.getLong("PREF_KEY_LAST_FLURRY_TIME", 0L);
                        // The time is stored at most once per day, and only while notification
                        // access is granted. If it was last stored on an earlier day and access is
                        // on, the current time is written. A second session end on the same day
                        // finds isToday true and skips. With access off, nothing is written and
                        // the check repeats at the next session end.
                        if (!TimeUtils.isToday(lastFlurryTime) && NotificationAccess.isGranted(HSApplication.c())) {
                            flurryPrefs.putLong("PREF_KEY_LAST_FLURRY_TIME", System.currentTimeMillis());
                        }
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }, new IntentFilter("hs.app.session.SESSION_END"));

        // This process's own session observer resets the interstitial display count at each
        // session start and reports the session frequency at each session end.
        new SessionObserver(this, new SessionObserver.Listener() {
            @Override
            public void onSessionStart(int sessionId) {
                InterstitialAdStats.resetDisplayCount();
            }

            @Override
            public void onSessionEnd(int sessionId) {
                InterstitialAdStats.reportSessionFrequency();
            }
        }).register(null);

        // Queues the 25-step idle sequence on the current thread's queue. This sequence is used
        // only in the ':work' branch of onCreate.
        registerIdleTasks();
    }

    /**
     * Called from onCreate for both the package-name and ':work' processes, before their
     * per-process init. The anonymous PermanentService.a implementation defines the three
     * callbacks below.
     */
    private void initPermanentService() {
        // Keep-alive, restart and a periodic check are all turned on. The check interval is 15 *
        // MINUTE_IN_MILLIS, which is 900000 ms.
        ToggleUiRefresher.start(new ToggleUiRefresher.Config.Builder()
                .setKeepAliveEnabled(true)
                .setRestartEnabled(true)
                .setPeriodicCheck(true, 15 * DateUtils.MINUTE_IN_MILLIS)
                .build(), new PermanentService.a() {
            // Returns null while SettingProvider reports the notification toggle disabled.
            // Otherwise it returns NotificationToggleManager's getNotification2 result. b() below
            // takes its id from the same manager.
            @Override
            public Notification a() {
                if (!SettingProvider.isNotificationToggleEnabled(HSApplication.c())) {
                    return null;
                }
                return NotificationToggleManager.getInstance().getNotification2();
            }

            @Override
            public int b() {
                return NotificationToggleManager.getNotificationId();
            }

            // Logs OptimizerPermanentServiceCreate, then calls UninstallQuestionnaireHelper.setup
            // on every call. AutoActiveHelper.activate runs only when the remote AutoActive value
            // is true; it defaults to false when the key is missing.
            @Override
            public void c() {
                Analytics.logEvent("OptimizerPermanentServiceCreate", true);
                boolean autoActive = RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "AutoActive"});
                String webAddress = "";
                // The web address is read only when the WhetherShow flag is set. Otherwise setup
                // still runs, with webAddress left at its initial empty value.
                if (RemoteConfig.getFlag("Application", "Questionnaire", "UninstallQuestionnaire", "WhetherShow")) {
                    webAddress = RemoteConfig.getText("Application", "Questionnaire", "UninstallQuestionnaire", "WebAddress");
                }
                UninstallQuestionnaireHelper.setup(PermanentService.class, webAddress, false);

                if (autoActive) {
                    AutoActiveHelper.activate();
                }
            }
        });
    }

    /**
     * Installs a section provider in FeatureSectionManager. It runs only from onReady in the
     * package-name process, after registerMainProcessHandlers.
     */
    private void initFeatureItems() {
        FeatureSectionManager.getInstance().setProvider(new FeatureSectionManager.SectionProvider() {
            @Override
            public List<FeatureSection> getSections() {
                // Every call to getSections builds a new list and new item objects, so nothing is
                // shared between calls. The eleven sections are added in the order written here,
                // and each holds its items in insertion order.
                List<FeatureSection> sectionList = new ArrayList<>();

                FeatureSection memorySection = new FeatureSection(R.string.ai7);
                memorySection.addItem(new CallReminderCard());
                memorySection.addItem(new CallBlockCard());
                memorySection.addItem(new MessageReminderCard());
                memorySection.addItem(new CallAssistantModeCard());
                sectionList.add(memorySection);

                FeatureSection batterySection = new FeatureSection(R.string.apx);
                batterySection.addItem(new VipModeCardPresenter());
                sectionList.add(batterySection);

                FeatureSection notificationSection = new FeatureSection(R.string.aj7);
                notificationSection.addItem(new NotificationToggleSwitchItem());
                notificationSection.addItem(new NotificationBarStyleItem());
                notificationSection.addItem(new NotificationToggleSettingItem());
                notificationSection.addItem(new NotificationCenterShortcutItem());
                sectionList.add(notificationSection);

                FeatureSection transparent = new FeatureSection(R.string.ajr);
                transparent.addItem(new SecurityFeedbackItem());
                transparent.addItem(new SecurityOptionToggleItem());
                transparent.addItem(new SecurityProviderToggleItem());
                transparent.addItem(new SecurityIgnoreListItem());
                transparent.addItem(new SecurityReportItem());
                transparent.addItem(new ScheduledScanCardController());
                sectionList.add(transparent);

                FeatureSection cpuSection = new FeatureSection(R.string.iq);
                cpuSection.addItem(new CpuTemperatureItem());
                cpuSection.addItem(new CpuAlertItem());
                cpuSection.addItem(new CpuAutoCoolItem());
                sectionList.add(cpuSection);

                FeatureSection cleanerSection = new FeatureSection(R.string.aht);
                cleanerSection.addItem(new BoostIgnoreListCardCreator());
                sectionList.add(cleanerSection);

                FeatureSection lockerSection = new FeatureSection(R.string.aho);
                lockerSection.addItem(new BatterySettingItem());
                sectionList.add(lockerSection);

                FeatureSection securitySection = new FeatureSection(R.string.ahx);
                securitySection.addItem(new CleanerSettingItem());
                securitySection.addItem(new WebProtectionSettingItem());
                securitySection.addItem(new WebProtectionAlertItem());
                sectionList.add(securitySection);

                FeatureSection whatappSection = new FeatureSection(R.string.akj);
                whatappSection.addItem(new PopupCardDelegate());
                whatappSection.addItem(new NotificationBarCardDelegate());
                sectionList.add(whatappSection);

                // This is the only section built with the two-argument constructor, passing false.
                // All the others use the one-argument form.
                FeatureSection applocSection = new FeatureSection(R.string.ai4, false);
                applocSection.addItem(new AppLockSettingItem());
                sectionList.add(applocSection);

                FeatureSection notificationCenter = new FeatureSection(R.string.ai6);
                notificationCenter.addItem(new NotificationCenterSwitchItem());
                notificationCenter.addItem(new NotificationCenterBlockItem());
                notificationCenter.addItem(new NotificationCenterCleanItem());
                sectionList.add(notificationCenter);

                return sectionList;
            }
        });
    }

    /**
     * Fills the package-name process's registries when AutopilotHelper reports ready. Several
     * objects are built once and registered in more than one registry, so each of those registries
     * holds the same instance. vipPro goes to main content, result pages and promote content.
     * exitPlacement and two of the ad-content locals go to placement rules, ModuleAdPresenter and
     * ExitAdManager.
     */
    private void registerMainProcessHandlers() {
        // Two header rules are registered with AdvanceHeaderPlacement before any content is
        // registered.
        AdvanceHeaderPlacement.getInstance().registerCreator(new ActiveVipHeaderRule());
        AdvanceHeaderPlacement.getInstance().registerCreator(new VipInfoHeaderRule());

        VipProContent vipPro = new VipProContent();
        MemoryBoostContent memoryBoost = new MemoryBoostContent();
        JunkCleanContent junkClean = new JunkCleanContent();
        new CpuCleanContent();
        BoosterContent booster = new BoosterContent();
        SmartLockerContent smartLocker = new SmartLockerContent();
        SecurityContentCreator smartLockerNotification = new SecurityContentCreator();
        CleanerBoostContent cleanerBoost = new CleanerBoostContent();
        AppLoadExitContent appLoad = new AppLoadExitContent();
        FullScreenExitContent exitFullScreen = new FullScreenExitContent();
        ExitPlacementContent exitPlacement = new ExitPlacementContent();
        GmsAdsContent gmsADs = new GmsAdsContent();
        AppLovinContent appLovin = new AppLovinContent();
        FacebookContent facebook = new FacebookContent();
        WhatsAppContent whatsapp = new WhatsAppContent();

        // Each local other than vipPro that is registered here appears in no other registry.
        // BatteryMainContent, MemoryContentFactory, CpuMainContent, WifiMainContent and
        // SmartDockMainContent are built inline and used only here.
        MainContentRegistry.getInstance().register(memoryBoost);
        MainContentRegistry.getInstance().register(new BatteryMainContent());
        MainContentRegistry.getInstance().register(new MemoryContentFactory());
        MainContentRegistry.getInstance().register(vipPro);
        MainContentRegistry.getInstance().register(new CpuMainContent());
        MainContentRegistry.getInstance().register(cleanerBoost);
        MainContentRegistry.getInstance().register(booster);
        MainContentRegistry.getInstance().register(smartLocker);
        MainContentRegistry.getInstance().register(smartLockerNotification);
        MainContentRegistry.getInstance().register(new WifiMainContent());
        MainContentRegistry.getInstance().register(new SmartDockMainContent());

        // The placement rules begin with two entry rules and then receive the five shared
        // ad-content locals. The same five locals are handed to ModuleAdPresenter below.
        PlacementRuleRegistry.getInstance().register(new CallAssistantEntryRule());
        PlacementRuleRegistry.getInstance().register(new FreeVipEntryRule());
        PlacementRuleRegistry.getInstance().register(exitPlacement);
        PlacementRuleRegistry.getInstance().register(gmsADs);
        PlacementRuleRegistry.getInstance().register(appLovin);
        PlacementRuleRegistry.getInstance().register(facebook);
        PlacementRuleRegistry.getInstance().register(whatsapp);

        ModuleAdPresenter.getInstance().register(exitPlacement);
        ModuleAdPresenter.getInstance().register(gmsADs);
        ModuleAdPresenter.getInstance().register(appLovin);
        ModuleAdPresenter.getInstance().register(facebook);
        ModuleAdPresenter.getInstance().register(whatsapp);
        // After the shared locals, ModuleAdPresenter receives RateAlertChecker and four per-module
        // rate-alert handlers for boost, cleaner, battery and CPU. Each of those four modules also
        // has a matching popup handler registered with RateAlertPopupRegistry.
        ModuleAdPresenter.getInstance().register(new RateAlertChecker());
        ModuleAdPresenter.getInstance().register(new BoostRateAlertHandler());
        ModuleAdPresenter.getInstance().register(new CleanerRateAlertHandler());
        ModuleAdPresenter.getInstance().register(new BatteryRateAlertHandler());
        ModuleAdPresenter.getInstance().register(new CpuRateAlertHandler());

        RateAlertPopupRegistry.getInstance().register(new RateAlertPresenter());
        RateAlertPopupRegistry.getInstance().register(new BoostRateAlertPopupHandler());
        RateAlertPopupRegistry.getInstance().register(new CleanerRateAlertPopupHandler());
        RateAlertPopupRegistry.getInstance().register(new BatteryRateAlertPopupHandler());
        RateAlertPopupRegistry.getInstance().register(new CpuRateAlertPopupHandler());

        // ExitAdManager receives appLoad and exitFullScreen, which are used nowhere else. It also
        // receives four of the shared locals and two exit objects built inline. The shared local
        // that is absent from this list has its own separately built exit object among those two.
        ExitAdManager.getInstance().register(appLoad);
        ExitAdManager.getInstance().register(exitFullScreen);
        ExitAdManager.getInstance().register(exitPlacement);
        ExitAdManager.getInstance().register(gmsADs);
        ExitAdManager.getInstance().register(appLovin);
        ExitAdManager.getInstance().register(whatsapp);
        ExitAdManager.getInstance().register(new WhatsAppExitContent());
        ExitAdManager.getInstance().register(new FacebookExitContent());
        // ResultPageRegistry receives the same vipPro instance as main content, and junkClean,
        // which is registered only here.
        ResultPageRegistry.getInstance().register(vipPro);
        ResultPageRegistry.getInstance().register(junkClean);

        // PromoteContentRegistry starts with the shared vipPro. The other eight promote providers
        // are built inline.
        PromoteContentRegistry.getInstance().register(vipPro);
        PromoteContentRegistry.getInstance().register(new CallAssistantPromoteProvider());
        PromoteContentRegistry.getInstance().register(new SafeBoxContentRecommend());
        PromoteContentRegistry.getInstance().register(new ProtectionLevelContentRecommender());
        PromoteContentRegistry.getInstance().register(new CleanerPromoteProvider());
        PromoteContentRegistry.getInstance().register(new PhotoVaultPromoteProvider());
        PromoteContentRegistry.getInstance().register(new EncourageChecker());
        PromoteContentRegistry.getInstance().register(new WebProtectionPromoteProvider());
        PromoteContentRegistry.getInstance().register(new FreeVipPromoteRule());

        // Eleven card specs are registered, each as a new object used only in this registry.
        CardSpecRegistry.getInstance().register(new BoostCardSpec());
        CardSpecRegistry.getInstance().register(new RateCardSpec());
        CardSpecRegistry.getInstance().register(new CallAssistantCardSpec());
        CardSpecRegistry.getInstance().register(new PermissionCardSpec());
        CardSpecRegistry.getInstance().register(new NotificationCardSpec());
        CardSpecRegistry.getInstance().register(new CleanerCardSpec());
        CardSpecRegistry.getInstance().register(new ScheduledScanCardSpec());
        CardSpecRegistry.getInstance().register(new BoostPlusCardSpec());
        CardSpecRegistry.getInstance().register(new ShareCardSpec());
        CardSpecRegistry.getInstance().register(new UpgradeCardSpec());
        CardSpecRegistry.getInstance().register(new FeedbackCardSpec());

        // Fourteen done-card factories are registered, each built inline and used only here.
        DoneCardFactoryRegistry.getInstance().register(new BoostDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new BatteryDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new CleanerDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new ExitDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new BatterySaverDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new AppLockDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new CpuDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new MemoryDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new NetworkAnalysisDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new NetworkSpeedDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new SmartLockerDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new WifiBoostCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new AppManagerDoneCardFactory());
        DoneCardFactoryRegistry.getInstance().register(new PhotoVaultDoneCardFactory());
    }

    /**
     * Fills the ':work' process's registries when AutopilotHelper reports ready. It builds its own
     * objects, separate from those in registerMainProcessHandlers because each process runs its
     * own onCreate. vipPro, junkClean, cpuClean and memoryBoost are each shared by at least two of
     * the battery-saver, CPU-cooler and boost-plus registries.
     */
    private void registerWorkProcessHandlers() {
        VipProContent vipPro = new VipProContent();
        JunkCleanContent junkClean = new JunkCleanContent();
        CpuCleanContent cpuClean = new CpuCleanContent();
        MemoryBoostContent memoryBoost = new MemoryBoostContent();
        BatterySaverContentRegistry.getInstance().register(memoryBoost);
        BatterySaverContentRegistry.getInstance().register(vipPro);
        BatterySaverContentRegistry.getInstance().register(junkClean);
        BatterySaverContentRegistry.getInstance().register(cpuClean);
        CpuCoolerContentRegistry.getInstance().register(vipPro);
        CpuCoolerContentRegistry.getInstance().register(memoryBoost);
        CpuCoolerContentRegistry.getInstance().register(junkClean);
        CpuCoolerContentRegistry.getInstance().register(cpuClean);
        BoostPlusContentRegistry.getInstance().register(vipPro);
        BoostPlusContentRegistry.getInstance().register(junkClean);
        // BoostPlusContentRegistry gets vipPro and junkClean shared with the two registries above,
        // plus two objects built only for it.
        BoostPlusContentRegistry.getInstance().register(new MemoryContentCreator());
        BoostPlusContentRegistry.getInstance().register(new CleanerBoostContent());

        // wifiBoost and wifiSpeedTest are single instances placed in several roles. wifiBoost goes
        // to ExternalContentRegistry, WifiConnectionMonitor and PlacementManager. wifiSpeedTest
        // goes to those three and also to PushContentRegistry.
        ExternalWifiBoostPlacement wifiBoost = new ExternalWifiBoostPlacement();
        WifiSpeedTestContent wifiSpeedTest = new WifiSpeedTestContent();
        // Twelve external-content entries are registered. Apart from the two wifi locals, each is
        // a new object.
        ExternalContentRegistry.getInstance().register(new WebProtectionPermissionNotification());
        ExternalContentRegistry.getInstance().register(wifiBoost);
        ExternalContentRegistry.getInstance().register(new CleanerExternalContent());
        ExternalContentRegistry.getInstance().register(new SmartLockerExternalContent());
        ExternalContentRegistry.getInstance().register(new CpuExternalContent());
        ExternalContentRegistry.getInstance().register(new NetworkExternalContent());
        ExternalContentRegistry.getInstance().register(new NetworkSpeedExternalContent());
        ExternalContentRegistry.getInstance().register(new SmartDockExternalContent());
        ExternalContentRegistry.getInstance().register(wifiSpeedTest);
        ExternalContentRegistry.getInstance().register(new PhotoVaultNotification());
        ExternalContentRegistry.getInstance().register(new PushNotifier());
        ExternalContentRegistry.getInstance().register(new WebProtectionNotification());

        PushContentRegistry.getInstance().register(new CpuPushContent());
        PushContentRegistry.getInstance().register(new CpuTemperaturePushContent());
        PushContentRegistry.getInstance().register(new MemoryPushContent());
        PushContentRegistry.getInstance().register(new MemoryUsagePushContent());
        PushContentRegistry.getInstance().register(new MemoryAppPushContent());
        PushContentRegistry.getInstance().register(new BatteryPushContent());
        PushContentRegistry.getInstance().register(new WifiPushContent());
        // PackageExitManager gets new objects, separate from the instances of the same classes
        // given to ExternalContentRegistry above and PushContentRegistry below. Any state they
        // hold is therefore not shared with those instances.
        PackageExitManager.getInstance().addHandler(new CpuExternalContent());
        PackageExitManager.getInstance().addHandler(new SmartLockerExternalContent());
        PushContentRegistry.getInstance().register(wifiSpeedTest);
        PushContentRegistry.getInstance().register(new ExternalContentCreator());
        PushContentRegistry.getInstance().register(new SmartLockerExternalContent());
        PushContentRegistry.getInstance().register(new CleanerPushContent());
        PushContentRegistry.getInstance().register(new SmartLockerExternalContent());
        PushContentRegistry.getInstance().register(new BatteryPushRouter());
        PushContentRegistry.getInstance().register(new CleanerJunkPushContent());

        // Five listeners are added for installations and one for uninstallations, each built
        // inline.
        InstallationPlacement.getInstance().addListener(new AppInstallScanListener());
        InstallationPlacement.getInstance().addListener(new BoostInstallListener());
        InstallationPlacement.getInstance().addListener(new BatterySaverInstallListener());
        InstallationPlacement.getInstance().addListener(new CpuInstallListener());
        InstallationPlacement.getInstance().addListener(new CardInstallListener());
        UninstallationPlacement.getInstance().addListener(new CpuUninstallListener());

        WifiConnectionMonitor.getInstance().addPlacement(wifiBoost);
        WifiConnectionMonitor.getInstance().addPlacement(new WifiSpeedTestExternalContentPlacement());
        WifiConnectionMonitor.getInstance().addPlacement(wifiSpeedTest);

        PlacementManager.getInstance().addPlacement(wifiBoost);
        PlacementManager.getInstance().addPlacement(wifiSpeedTest);

        // The data thieves push is offered on the same connectivity changes, ranked by its name.
        DataThievesExternalContent dataThieves = new DataThievesExternalContent();
        WifiConnectionMonitor.getInstance().addPlacement(dataThieves);
        PlacementManager.getInstance().addPlacement(dataThieves);

        // A new CleanerExternalContent is built for ScreenContentRegistry rather than reusing the
        // instance registered with ExternalContentRegistry.
        ScreenContentRegistry.getInstance().register(new CleanerExternalContent());
        ScreenContentRegistry.getInstance().register(new CleanerScreenContent());
    }

    /**
     * Called only from idle step 8 of registerIdleTasks. If CallPermissionChecker.isAvailable is
     * false at that moment, CallIdleListener is not created and this method does not try again.
     */
    private void runOptionalTask() {
        if (CallPermissionChecker.isAvailable()) {
            CallIdleListener.getInstance();
        }
    }

    private void prepareBeforeCreate() {

    }

    /**
     * A shorter idle sequence for the package-name process. The first idle call preloads app info,
     * the second preloads idle resources, and the third returns false, which removes the handler.
     */
    private void registerLateIdleTasks() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            private int step;

            @Override
            public boolean queueIdle() {
                boolean loop = true;
                switch (step) {
                    case 0:
                        AppInfoManager.preload();
                        break;

                    case 1:
                        IdleResourcePreloader.preload();
                        break;

                    default:
                        loop = false;
                        break;
                }
                step++;
                return loop;
            }
        });
    }

    /**
     * Holds the default handler found when initMainProcess ran. It is set only in the package-name
     * process and read only by the handler installed there.
     */
    private Thread.UncaughtExceptionHandler systemExceptionHandler;

    /**
     * Written by onConfigurationChanged and by the prefs observer in onCreate, and read by
     * getLocale from any thread. volatile makes each write visible to later reads without locking.
     */
    private volatile Locale locale;

    /**
     * Runs before onCreate, so any preference migration finishes before init code reads those
     * files. New users have nothing to migrate and only have the flag cleared. Other users migrate
     * when the flag is true or absent.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDexInstaller.install runs immediately after super.attachBaseContext and before any
        // PrefsHelper call below.
        MultiDexInstaller.install(this);
        if (UserStateChecker.isNewUser()) {
            // For a new user the flag is written false straight away, so a later launch, once the
            // user is no longer new, skips migration.
            PrefsHelper upgradePrefs = PrefsHelper.get(base, "MMKV_FILE_UPGRADE_FROM_SHARED_PREF");
            upgradePrefs.putBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
        } else {
            PrefsHelper upgradePrefs = PrefsHelper.get(base, "MMKV_FILE_UPGRADE_FROM_SHARED_PREF");
            // The flag defaults to true, so an existing user without the key migrates once. The
            // flag is cleared only after migrateFromSharedPreferences returns. If that call
            // throws, the flag stays true and the next launch tries again.
            if (upgradePrefs.getBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", true)) {
                // The file names are passed exactly as listed. Adding a name later affects only
                // users whose flag is still true.
                PrefsHelper.migrateFromSharedPreferences(base,
                        "CLEAN_APP_CACHE_PREF_FILE_NAME",
                        "PREF_FILE_EXTERNAL_ADS_UTILS",
                        "PREF_FILE_NAME_PERMISSION_REQUEST",
                        "PREF_FILE_NAME_SAFE_BOX_MANAGER",
                        "PREF_FILE_SHORTCUT",
                        "PREF_FILE_SMART_LOCKER",
                        "optimizer_accessibility_content",
                        "optimizer_analytics",
                        "optimizer_app_action_utils",
                        "optimizer_app_info",
                        "optimizer_app_info_utils",
                        "optimizer_app_launch_full_placement",
                        "optimizer_app_lock",
                        "optimizer_app_lock_content",
                        "optimizer_app_lock_theme",
                        "optimizer_app_lock_ui",
                        "optimizer_app_lock_work",
                        "optimizer_autopilot",
                        "optimizer_battery_content",
                        "optimizer_battery_monitor",
                        "optimizer_battery_over_consumed_external_content",
                        "optimizer_battery_placement_control",
                        "optimizer_battery_saver",
                        "optimizer_battery_too_low_external_content",
                        "optimizer_big_files",
                        "optimizer_boost_external_content",
                        "optimizer_boost_promote",
                        "optimizer_browsing_history_content",
                        "optimizer_browsing_history_external_content",
                        "optimizer_call_assistant",
                        "optimizer_call_assistant_content",
                        "optimizer_call_assistant_permission_content",
                        "optimizer_call_assistant_promote",
                        "optimizer_call_assistant_setting",
                        "optimizer_call_assistant_utils",
                        "optimizer_call_idle",
                        "optimizer_charging_improver",
                        "optimizer_charging_problems_external_content",
                        "optimizer_charging_remind_click_rate",
                        "optimizer_clean_whats_app",
                        "optimizer_clipboard_content",
                        "optimizer_clipboard_external_content",
                        "optimizer_clipboard_external_once_a_day_content",
                        "optimizer_cpu_content",
                        "optimizer_cpu_cooler",
                        "optimizer_cpu_external_content",
                        "optimizer_cpu_promote",
                        "optimizer_data_monitor",
                        "optimizer_data_thieves_content",
                        "optimizer_data_thieves_external_content",
                        "optimizer_done_back_main_placement",
                        "optimizer_done_page_alert_placement",
                        "optimizer_done_page_entrance_cpu_cooler_countdown_view",
                        "optimizer_done_page_interstitial_ad_info",
                        "optimizer_enter_app",
                        "optimizer_external_base_activity",
                        "optimizer_external_battery_saver_promote_content",
                        "optimizer_external_clipboard_manager_promote_content",
                        "optimizer_external_control_frequency_utils",
                        "optimizer_external_control_multi_process",
                        "optimizer_external_control_once_a_day_multi_process",
                        "optimizer_external_cpu_cooler_promote_content",
                        "optimizer_external_data_thieves_promote_content",
                        "optimizer_external_junk_clean_promote_content",
                        "optimizer_external_memory_boost_promote_content",
                        "optimizer_external_notification_organizer_promote_content",
                        "optimizer_external_safe_box_content",
                        "optimizer_external_security_never_scan_promote_content",
                        "optimizer_external_security_no_check_promote_content",
                        "optimizer_file_external_app_lock",
                        "optimizer_file_scan",
                        "optimizer_game_boost",
                        "optimizer_game_boost_controller",
                        "optimizer_game_boost_top",
                        "optimizer_game_boost_ui",
                        "optimizer_game_page_popup",
                        "optimizer_gdpr",
                        "optimizer_guide",
                        "optimizer_iap",
                        "optimizer_incoming_call_view",
                        "optimizer_junk_clean",
                        "optimizer_log_clipboard_content",
                        "optimizer_main",
                        "optimizer_main_back_launcher_placement",
                        "optimizer_memory_boost",
                        "optimizer_memory_content",
                        "optimizer_message_assistant_content",
                        "optimizer_message_security",
                        "optimizer_module_open_state",
                        "optimizer_network_analysis",
                        "optimizer_network_analysis_external_recommend_content",
                        "optimizer_network_analysis_external_speed_content",
                        "optimizer_network_analysis_manager",
                        "optimizer_notification_center_activity",
                        "optimizer_notification_center_util",
                        "optimizer_notification_flurry",
                        "optimizer_notification_organizer",
                        "optimizer_notification_organizer_content",
                        "optimizer_notification_organizer_detail",
                        "optimizer_one_tap_boost",
                        "optimizer_organizer_promote",
                        "optimizer_organizer_specific_period",
                        "optimizer_organizer_user_present",
                        "optimizer_our_app_installed_receiver",
                        "optimizer_permission",
                        "optimizer_permission_alert",
                        "optimizer_private_message_banner_window",
                        "optimizer_protection_level",
                        "optimizer_protection_level_content_creator",
                        "optimizer_rate_alert",
                        "optimizer_remain_file",
                        "optimizer_safe_box",
                        "optimizer_safe_box_content",
                        "optimizer_safe_box_content_creator",
                        "optimizer_safe_browsing",
                        "optimizer_scheduled_scan",
                        "optimizer_screen_state_util",
                        "optimizer_security",
                        "optimizer_security_content",
                        "optimizer_security_external_content",
                        "optimizer_security_promote_alert",
                        "optimizer_security_question",
                        "optimizer_security_report",
                        "optimizer_security_util",
                        "optimizer_session",
                        "optimizer_session_end_receiver",
                        "optimizer_setting",
                        "optimizer_setting_language",
                        "optimizer_smart_dock",
                        "optimizer_smart_lock_content",
                        "optimizer_smart_locker",
                        "optimizer_smart_locker_alert",
                        "optimizer_smart_locker_upgrade",
                        "optimizer_smart_locker_utils",
                        "optimizer_toggle_for_flurry",
                        "optimizer_unexpected_placements",
                        "optimizer_upgrade_alert",
                        "optimizer_usage_access_content",
                        "optimizer_usage_pattern",
                        "optimizer_usage_pattern_reporter",
                        "optimizer_virus_database_auto_update",
                        "optimizer_vital_notifications_content",
                        "optimizer_wallpaper_utils",
                        "optimizer_web_protection",
                        "optimizer_who_steal_data",
                        "optimizer_wifi_boost",
                        "optimizer_wifi_boost_external_content",
                        "optimizer_wifi_boost_manager",
                        "optimizer_wifi_boost_receiver",
                        "optimizer_wifi_external_content",
                        "optimizer_wifi_speed_monitor",
                        "optimizer_wifi_speed_test_external_content",
                        "optimizer_external_notification_multi_process");
                upgradePrefs.putBoolean("MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
            }
        }
    }

    /**
     * Starts with g, h, i and j set false for every process. It then adds calls according to
     * whether k() equals the package name or that name followed by ':work', ':clean', ':assistant'
     * or ':uninstall_questionnaire'. Any other value gets only the common four.
     */
    @Override
    protected c b() {
        c.a builder = new c.a();
        builder.g(false)
                .h(false)
                .i(false)
                .j(false);

        if (k().equals(getPackageName())) {
            builder.l(false);
        } else if (k().equals(getPackageName() + ":work")) {
            // The ':work' branch sets f and c false and l true. It is the only branch that passes
            // true to l.
            builder.f(false).c(false)
                    .l(true);
        } else if (k().equals(getPackageName() + ":clean")) {
            // The ':clean' branch sets l, a, f, d, e, c and k false.
            builder.l(false)
                    .a(false).f(false)
                    .d(false).e(false)
                    .c(false).k(false);
        } else if (k().equals(getPackageName() + ":assistant")) {
            // The ':assistant' branch, and the ':uninstall_questionnaire' branch below it, both
            // use the ':clean' set plus b(false).
            builder.d(false).e(false)
                    .l(false).a(false).f(false).c(false).k(false).b(false);
        } else if (k().equals(getPackageName() + ":uninstall_questionnaire")) {
            builder.d(false).e(false)
                    .l(false).a(false).f(false).c(false).k(false).b(false);
        }
        return builder.a();
    }

    /**
     * Returns the same fixed string in every process.
     */
    @Override
    public String m() {
        return "config-r.ya";
    }

    /**
     * Re-reads the locale after any configuration change. This override runs in every process, so
     * even where onCreate never assigned the locale, it is assigned after the first change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        locale = LanguageUtils.getCurrentLocale();
    }

    /**
     * The steps run in a fixed order. The theme is set and super.onCreate runs, then
     * AutopilotConfig is initialised, then the instance is published. After that come per-process
     * setup, the ready listener and, last, locale tracking.
     */
    @Override
    public void onCreate() {
        prepareBeforeCreate();

        // The theme is applied before super.onCreate runs.
        setTheme(R.style.n);
        super.onCreate();
        AutopilotConfig.init(this);
        Logger.debug("OPTIMIZER_APPLICATION", "onCreate(): Process.myPid() = " + android.os.Process.myPid() + ", getProcessName() = " + k());
        // getInstance returns null until this line, which runs after super.onCreate and
        // AutopilotConfig.init.
        instance = this;
        // Logging is switched on in every process, unconditionally.
        LogSwitch.setEnabled(true);
        Logger.info("OptimizerApplication", "Application.onCreate() getProcessName() = " + k());
        // ContactsChangeManager.init runs in every process. The onReady listener later passes the
        // built config to it through onConfigReady.
        ContactsChangeManager.init();

        // The package-name comparison ignores case, while the ':work' comparison does not.
        // Processes matching neither skip both the permanent service and per-process setup here.
        if (k().equalsIgnoreCase(getPackageName())) {
            initPermanentService();
            initMainProcess();
        } else if (k().equals(getPackageName() + ":work")) {
            // In both branches, initPermanentService runs before the per-process init.
            initPermanentService();
            initWorkProcess();
        }

        // The listener is added in every process. What it does depends on the same process
        // comparisons as above, repeated inside onReady.
        AutopilotHelper.addReadyListener(new AutopilotHelper.ReadyListener() {
            // Called only from the ':work' branch of onReady.
            private void recordAudienceSegment() {
                PrefsHelper autopilotPrefs = PrefsHelper.get(HSApplication.c(), "optimizer_autopilot");
                // Guarded by a pref flag, so the Segments property is sent at most once per
                // install.
                if (autopilotPrefs.getBoolean("PREF_KEY_HAS_SET_AUTOPILOT_AUDIENCE", false)) {
                    return;
                }
                // The segment is mapped to the upper end of its bucket: 0–99 gives 99.0, 100–399
                // gives 399.0, 400–699 gives 699.0 and 700–999 gives 999.0. For example, 250 gives
                // 399.0. A negative value, or one of 1000 or more, sets no property. The flag is
                // still written in that case, so the step is never retried.
                int segment = RemoteConfig.getAudienceSegment();
                if (segment >= 0 && segment < 100) {
                    AutopilotConfig.setUserProperty("Segments", 99.0);
                } else if (segment >= 100 && segment < 400) {
                    AutopilotConfig.setUserProperty("Segments", 399.0);
                } else if (segment >= 400 && segment < 700) {
                    AutopilotConfig.setUserProperty("Segments", 699.0);
                } else if (segment >= 700 && segment < 1000) {
                    AutopilotConfig.setUserProperty("Segments", 999.0);
                }
                autopilotPrefs.putBoolean("PREF_KEY_HAS_SET_AUTOPILOT_AUDIENCE", true);
            }

            // Runs when AutopilotHelper signals readiness, in whichever process added the
            // listener.
            @Override
            public void onReady() {
                // Builds the contacts config with a ContactsDataSource and
                // ContactsSyncPolicy.of(2). On success the config is handed to
                // ContactsChangeManager. On failure the Exception is dropped and the manager is
                // not given a config.
                ContactsChangeConfig.apply(new ContactsChangeConfig.Builder(OptimizerApplication.this)
                        .setDataSource(new ContactsDataSource())
                        .setSyncPolicy(ContactsSyncPolicy.of(2))
                        .setCallback(new ConfigCallback<ContactsChangeConfig>() {
                            @Override
                            public void onSuccess(ContactsChangeConfig contactsChangeConfig) {
                                ContactsChangeManager.onConfigReady(contactsChangeConfig);
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        })
                        .build());
                Analytics.start();

                // onReady runs in every process, but only the main and ":work" branches register
                // handlers. ContactsChangeConfig.apply and Analytics.start above run in all
                // processes.
                if (HSApplication.k().equalsIgnoreCase(getPackageName())) {
                    // Registries are filled and feature sections installed before the ad activator
                    // is started, so start runs only after they all exist.
                    registerMainProcessHandlers();
                    initFeatureItems();

                    // init is called again here with HSApplication.c(). initMainProcess already
                    // called it earlier with this application.
                    AdPlacementActivator.getInstance().init(HSApplication.c());
                    // The main process shows the done-page, home and module native ads and the
                    // interstitials, so it switches them with the ad state.
                    AdPlacementActivator.getInstance().start(HSApplication.c());

                    ToggleUiRefresher.refresh();
                    // Agency-info events are scheduled only from this branch of onReady, never
                    // directly from onCreate.
                    scheduleNewUserAgencyInfo();
                } else if (HSApplication.k().equals(getPackageName() + ":work")) {
                    // The ':work' branch records the audience segment first, then registers its
                    // handlers. It starts ads through startWithAutopilot rather than start.
                    recordAudienceSegment();
                    registerWorkProcessHandlers();
                    AdPlacementActivator.getInstance().startWithAutopilot(HSApplication.c());

                    // getInstance is called before ToggleUiRefresher.refresh, so the manager
                    // exists by the time the refresh runs. Its result is not kept.
                    NotificationToggleManager.getInstance();

                    ToggleUiRefresher.refresh();
                }
            }
        });

        // Only these two processes track the locale. It is read once here and again whenever the
        // observer below fires. In any other process getLocale returns null until a configuration
        // change.
        if (k().equalsIgnoreCase(getPackageName()) || k().equalsIgnoreCase(getPackageName() + ":work")) {
            locale = LanguageUtils.getCurrentLocale();
            // The observer is registered for PREF_KEY_LANGUAGE_COUNTRY in
            // optimizer_setting_language. ContentObserver(null) has no Handler, so onChange is not
            // posted to the main thread. The volatile field is what makes the new value visible to
            // callers of getLocale.
            PrefsHelper.registerObserver(c(), new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    locale = LanguageUtils.getCurrentLocale();
                }
            }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        }
    }

    /**
     * Returns the last locale read, or null if nothing has assigned one yet in this process.
     */
    public Locale getLocale() {
        return locale;
    }
}
