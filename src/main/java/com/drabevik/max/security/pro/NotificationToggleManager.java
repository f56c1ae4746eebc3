/*
 * Keeps an ongoing notification of quick toggles (home, boost, CPU, battery, clean, flashlight,
 * network analysis, close) in sync with a settings switch and with device and app events. Settings
 * and pref observers, broadcast receivers and posted runnables all run on one background
 * HandlerThread, and `setEnabled` is the single place that wires or unwires the receiver and
 * network listeners. Incoming intents go through `postIntent` to `handleIntent`, which updates the
 * shared `ToggleController` state and then calls `updateNotification`. That method builds
 * `RemoteViews` through a `RemoteViewsProvider` chosen in `createNotification` and posts them
 * under one fixed id. A delayed runnable clears the provider's cache one second after the last
 * build.
 */
package com.drabevik.max.security.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.networkanalysis.data.NetworkUsageInfo;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.List;
import java.util.Random;

/**
 * Lazily created singleton whose constructor starts the worker thread, so all state below is
 * touched mostly from that one thread.
 */
public class NotificationToggleManager {
    /**
     * Volatile so the double-checked locking in `getInstance` never hands out a partly built
     * object.
     */
    private static volatile NotificationToggleManager instance;
    /**
     * Starts true in the constructor and is flipped by SCREEN_ON/SCREEN_OFF; most update intents
     * are skipped while it is false.
     */
    private boolean screenOn;
    /**
     * `SystemClock.elapsedRealtime` of the last click accepted by `isDebounced`; it starts at 0,
     * so the first click always passes.
     */
    private long lastClickTime;
    /**
     * Wall-clock time of the last full refresh triggered by screen-on, user-present or battery
     * intents; it starts at 0, so the first such intent always refreshes.
     */
    private long lastRefreshTime;

    /**
     * Holds the toggle values (battery, memory, CPU, junk, network, flashlight) that the remote
     * views are built from.
     */
    private ToggleController controller;

    /**
     * Bound to the "NTM Thread" looper; receivers, observers and delayed runnables are scheduled
     * here so their work stays off the main thread.
     */
    private Handler workHandler;
    /**
     * Used only for the flashlight click, whose flashlight check and toggle are done on the main
     * thread.
     */
    private Handler mainHandler;
    /**
     * Non-null only while a usage listener is registered with `NetworkSpeedMonitor`;
     * `setEnabled(false)` unregisters it and sets it back to null.
     */
    private NetworkSpeedMonitor.UsageListener networkListener;
    /**
     * Waits for network analysis to become activated when the monitor is available but not yet
     * activated at enable time.
     */
    private ContentObserver activationObserver;
    /**
     * One-shot observer that rebuilds `refresher` once network analysis state changes; it
     * unregisters itself on the first change.
     */
    private ContentObserver refresherObserver;

    /**
     * Clears the CPU-cooling flag; the cooler case reposts it so the flag drops 5000 ms after the
     * last cooler intent.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            controller.setCpuCooling(false);
        }
    };

    /**
     * Last value applied by `setEnabled`; receivers, observers and async callbacks check it so
     * nothing updates the notification once the toggle is off.
     */
    private boolean enabled;

    /**
     * Called from the worker thread only (the posted startup task, the settings observer and the
     * session receivers), so `new Handler()` below binds to that looper.
     */
    private void setEnabled(boolean enable) {
        if (enable) {
            // Logs the first-view event once per install, and this runs on every enable request,
            // even when the toggle is already on.
            PrefsHelper toggleFlurryPrefs = PrefsHelper.getInstance(HSApplication.c(), "optimizer_toggle_for_flurry");
            if (!toggleFlurryPrefs.getBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", false)) {
                toggleFlurryPrefs.putBoolean("PREF_KEY_TOGGLE_HAVE_OPENED", true);
                Analytics.logEvent("FirstStart_ToggleIcon_Viewed");
            }
        }
        // Repeated calls with the same value do nothing past this point, so the receiver and
        // listeners are never registered twice.
        if (enable != enabled) {
            this.enabled = enable;
            Logger.log("NotificationToggleManager", "enableNotificationToggle() isEnable = " + enable);
            if (enable) {
                // Fills every controller value before `finishInit`; junk info is gathered
                // asynchronously and its callback repaints only if the toggle is still enabled
                // when it finishes.
                controller.initState();
                controller.updateBatteryInfo();
                controller.updateMemoryInfo();
                controller.updateCpuInfo();
                controller.updateNetworkInfo();
                controller.updateJunkInfo(new Runnable() {
                    @Override
                    public void run() {
                        if (enabled) {
                            updateNotification();
                        }
                    }
                });
                controller.finishInit();
                // The null check keeps one receiver registration across enable/disable cycles,
                // because disabling unregisters it and nulls the field.
                if (toggleReceiver == null) {
                    toggleReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent != null) {
                                postIntent(intent);
                            }
                        }
                    };
                    IntentFilter deviceInfoIntentFilter = new IntentFilter();
                    deviceInfoIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
                    deviceInfoIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    deviceInfoIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_HOME");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_BOOST");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_CPU");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_BATTERY");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_FLASHLIGHT");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_CLOSE");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_CLEAN");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CLICK_NETWORK_ANALYSIS");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_BOOST_DONE");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_BOOST_SCAN");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_CPU_COOLER_DONE");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_BATTERY_SAVE_DONE");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_JUNK_CLEAN_DONE");
                    deviceInfoIntentFilter.addAction("notification_toggle.ACTION_NETWORK_ANALYSIS");

                    // From API 26, user-present also triggers the screen-on refresh path in
                    // `handleIntent`.
                    if (Build.VERSION.SDK_INT >= 26) {
                        deviceInfoIntentFilter.addAction(Intent.ACTION_LOCKED_BOOT_COMPLETED);
                        deviceInfoIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
                    }
                    try {
                        // On API 33 and above the receiver is registered as not exported, so the
                        // custom notification_toggle actions can only come from this app, while
                        // system broadcasts still arrive; both branches deliver `onReceive` on
                        // `workHandler`.
                        if (Build.VERSION.SDK_INT >= 33) {
                            HSApplication.c().registerReceiver(toggleReceiver, deviceInfoIntentFilter, null, workHandler, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            HSApplication.c().registerReceiver(toggleReceiver, deviceInfoIntentFilter, null, workHandler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When network analysis is already activated, usage changes are turned into a
                // package-scoped broadcast that comes back through `toggleReceiver` into
                // `handleIntent` as ACTION_NETWORK_ANALYSIS.
                if (NetworkAnalysisEntrance.isActivated()) {
                    networkListener = new NetworkSpeedMonitor.UsageListener() {
                        @Override
                        public void onUsageChanged(List<NetworkUsageInfo> networkUsageInfos) {
                            Intent intent = new Intent("notification_toggle.ACTION_NETWORK_ANALYSIS");
                            // Setting the package keeps the broadcast inside this app, matching
                            // the not-exported receiver registration.
                            intent.setPackage(HSApplication.c().getPackageName());
                            try {
                                HSApplication.c().sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    NetworkSpeedMonitor.getInstance().registerListener(networkListener);
                } else if (NetworkAnalysisEntrance.isNetworkMonitorAvailable()) {
                    // Otherwise, if the monitor is available, the listener is attached later: the
                    // observer checks `enabled` and `networkListener == null`, so a late change
                    // after disabling or a second change never adds a listener.
                    activationObserver = new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            if (enabled && networkListener == null && NetworkAnalysisEntrance.isActivated()) {
                                networkListener = new NetworkSpeedMonitor.UsageListener() {
                                    @Override
                                    public void onUsageChanged(List<NetworkUsageInfo> networkUsageInfos) {
                                        Intent intent = new Intent("notification_toggle.ACTION_NETWORK_ANALYSIS");
                                        intent.setPackage(HSApplication.c().getPackageName());
                                        HSApplication.c().sendBroadcast(intent);
                                    }
                                };
                                NetworkSpeedMonitor.getInstance().registerListener(networkListener);
                            }
                        }
                    };
                    NetworkAnalysisEntrance.registerObserver(activationObserver);
                }
            } else {
                // Disabling undoes each registration made above in turn and nulls the fields, so a
                // later enable starts clean.
                if (toggleReceiver != null) {
                    try {
                        HSApplication.c().unregisterReceiver(toggleReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    toggleReceiver = null;
                }
                if (activationObserver != null) {
                    NetworkAnalysisEntrance.unregisterObserver(activationObserver);
                    activationObserver = null;
                }
                if (networkListener != null) {
                    NetworkSpeedMonitor.getInstance().unregisterListener(networkListener);
                    networkListener = null;
                }
                // Drops cached views so the next build starts fresh.
                if (refresher != null) {
                    refresher.clearCache();
                }
            }
            // Runs on both enable and disable, but only when the state actually changed.
            ToggleUiRefresher.refresh();
        }
    }

    /**
     * The same id is used by `notify` in `updateNotification` and by `cancel` in the language
     * observer, so both act on one notification.
     */
    public static int getNotificationId() {
        return 103912;
    }

    /**
     * Registered with the worker handler; `onReceive` forwards every non-null intent to
     * `postIntent`.
     */
    private BroadcastReceiver toggleReceiver;

    /**
     * Rebuilt by every `createNotification` call, which installs either the full or the compact
     * views; the cache-clearing runnables act on whichever instance is current.
     */
    private RemoteViewsProvider refresher;

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from both constructing it.
     */
    public static NotificationToggleManager getInstance() {
        if (instance == null) {
            synchronized (NotificationToggleManager.class) {
                if (instance == null) {
                    instance = new NotificationToggleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only calls the settings check and its constructor wiring; enabling itself is posted to the
     * worker thread, so `getInstance` returns before any notification is shown.
     */
    private NotificationToggleManager() {
        HandlerThread handlerThread = new HandlerThread("NTM Thread");
        handlerThread.start();
        // The thread is never quit, so it lives as long as the process, as a singleton's worker
        // would.
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        screenOn = true;
        controller = new ToggleController();
        // Re-reads the switch on every change under the settings path, including descendants since
        // the flag is true; `setEnabled` ignores changes that leave the value the same.
        HSApplication.c().getContentResolver().registerContentObserver(SettingProvider.getUri(HSApplication.c(), "PATH_NOTIFICATION_TOGGLE_SWITCH"), true, new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                setEnabled(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
            }
        });

        // A language change cancels the posted notification and calls `ToggleUiRefresher.refresh`,
        // but only while the toggle is enabled.
        PrefsHelper.registerObserver(HSApplication.c(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (enabled) {
                    NotificationManager notificationManager = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(getNotificationId());
                    }
                    ToggleUiRefresher.refresh();
                }
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        // Posted rather than called directly, so the first `setEnabled` runs on the worker thread
        // like every later call.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                setEnabled(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
            }
        });
        // After 20000 ms the controller is told the startup delay has passed; if enabled, every
        // value is refreshed and the notification repainted once the refresh callback fires.
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.setStartupDelayPassed(true);
                if (enabled) {
                    controller.refreshAll(new Runnable() {
                        @Override
                        public void run() {
                            if (enabled) {
                                updateNotification();
                            }
                        }
                    });
                }
            }
        }, 20000);
        // When remote config is not ready yet, enabling is retried once the user-init broadcast
        // arrives, and again at session end if the first session has not finished.
        if (!RemoteConfig.isReady()) {
            // Created up front but registered only from the user-init receiver below; it
            // unregisters itself after its first intent.
            final BroadcastReceiver sessionEndReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    setEnabled(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
                    if (enabled) {
                        updateNotification();
                    }

                    context.unregisterReceiver(this);
                }
            };
            HSApplication.c().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    if (intent != null) {
                        // If the first session is already finished, the toggle is applied at once;
                        // otherwise the decision waits for the session-end broadcast.
                        if (SessionUtils.isFirstSessionFinished()) {
                            setEnabled(SettingProvider.isNotificationToggleEnabled(HSApplication.c()));
                            if(enabled) {
                                updateNotification();
                            }
                        } else {
                            HSApplication.c().registerReceiver(sessionEndReceiver,
                                    new IntentFilter("net.vallara.autopilot.SESSION_END"),
                                    null,
                                    workHandler);
                        }
                        // Unregistered after handling one non-null intent, so this setup runs at
                        // most once per process.
                        context.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"), null, workHandler);
        }
    }

    // Treats a click within 200 ms of the previous one as a repeated click.
    private boolean isDebounced() {
        // Uses the monotonic clock, so wall-clock changes cannot break the window. Example: clicks
        // at 1000, 1150 and 1250 ms give 150 (debounced, time not updated) then 250 (accepted).
        long currentTime = SystemClock.elapsedRealtime();
        long duration = currentTime - lastClickTime;
        // A zero or negative duration is not treated as debounced, and neither is the first click,
        // where `lastClickTime` is 0.
        boolean debounced = 0 < duration && duration < 200;
        if (!debounced) {
            lastClickTime = currentTime;
        }
        return debounced;
    }

    /**
     * Hops onto the worker thread so `handleIntent` always runs there, whichever thread delivered
     * the intent.
     */
    public void postIntent(final Intent intent) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
        });
    }

    /**
     * Does nothing while disabled, so receiver intents queued before a disable are dropped.
     */
    private void handleIntent(final Intent intent) {
        if (!enabled) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                // Screen-on sets the flag and then falls through into the refresh path shared with
                // user-present and battery changes.
                case "android.intent.action.SCREEN_ON":
                    screenOn = true;
                case "android.intent.action.USER_PRESENT":
                case Intent.ACTION_BATTERY_CHANGED:
                    if (screenOn) {
                        long currentTime = System.currentTimeMillis();
                        // Cooldown in ms from config, with a default of 5 giving 5000 ms. Example:
                        // battery intents at t and t+3000 ms refresh once, and the next refresh
                        // comes at t+5000 or later.
                        final int NETWORK_REFRESH_CD = ConfigReader.getInt(5, new String[]{"Application", "Modules", "Toggle", "RefreshTimeLimit"}) * 1000;
                        if (currentTime - lastRefreshTime >= NETWORK_REFRESH_CD) {
                            lastRefreshTime = currentTime;
                            controller.refreshAll(null);
                            updateNotification();
                        }
                    }
                    break;
                // While the screen is off, the later cases skip their updates, and the click cases
                // do not check this flag.
                case "android.intent.action.SCREEN_OFF":
                    screenOn = false;
                    break;
                case "notification_toggle.ACTION_BOOST_SCAN": {
                    if (screenOn) {
                        // -1 means no percent was sent, in which case the controller reads memory
                        // itself.
                        int memoryPercent = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                        if (memoryPercent != -1) {
                            // Within an hour of the last boost, a scan percent not below the shown
                            // one is replaced by a value 1 to 3 lower. Example: shown 65, scanned
                            // 70 gives 62, 63 or 64.
                            if (System.currentTimeMillis() - NormalBoostProvider.getLastBoostTime() < 60 * 60 * 1000) {
                                int lastPercent = controller.getMemoryPercent();
                                if (memoryPercent >= lastPercent) {
                                    memoryPercent = lastPercent - new Random().nextInt(3) - 1;
                                }
                            }
                            controller.setMemoryPercent(memoryPercent);
                        } else {
                            controller.updateMemoryInfo();
                        }
                        updateNotification();
                    }
                }
                break;
                // Same as the scan case, but with no one-hour window and an offset of 0 to 2.
                // Example: shown 65, reported 66 gives 63, 64 or 65.
                case "notification_toggle.ACTION_BOOST_DONE": {
                    if (screenOn) {
                        int memoryPercentLast = intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", -1);
                        if (memoryPercentLast != -1) {
                            int lastPercent = controller.getMemoryPercent();
                            if (memoryPercentLast >= lastPercent) {
                                memoryPercentLast = lastPercent - new Random().nextInt(3);
                            }
                            controller.setMemoryPercent(memoryPercentLast);
                        } else {
                            controller.updateMemoryInfo();
                        }
                        updateNotification();
                    }

                }
                break;
                // Notify and done share one path: set the temperature or re-read it, repaint, then
                // mark cooling and restart the 5000 ms timer that clears the mark.
                case "notification_toggle.ACTION_CPU_COOLER_NOTIFY":
                case "notification_toggle.ACTION_CPU_COOLER_DONE": {
                    if (screenOn) {
                        int temp = intent.getIntExtra("EXTRA_CPU_TEMPERATURE", -1);
                        if (temp != -1) {
                            controller.setCpuTemperature(temp);
                        } else {
                            controller.updateCpuInfo();
                        }
                        updateNotification();
                        controller.setCpuCooling(true);
                        // Removing before reposting keeps a single pending reset, so rapid cooler
                        // intents extend the cooling state rather than ending it early.
                        workHandler.removeCallbacks(refreshRunnable);
                        workHandler.postDelayed(refreshRunnable, 5000);
                    }
                }
                break;
                // Junk info updates asynchronously and repaints in its callback, while the
                // fall-through network update repaints at once.
                case "notification_toggle.ACTION_JUNK_CLEAN_DONE": {
                    if (screenOn) {
                        controller.updateJunkInfo(new Runnable() {
                            @Override
                            public void run() {
                                if (enabled) {
                                    updateNotification();
                                }
                            }
                        });
                    }
                }
                // falls through: junk clean done also refreshes the network info
                case "notification_toggle.ACTION_NETWORK_ANALYSIS": {
                    if (screenOn) {
                        controller.updateNetworkInfo();
                        updateNotification();
                    }
                }
                break;
                // Re-reads battery info and repaints; like the other update cases it does nothing
                // while the screen is off.
                case "notification_toggle.ACTION_BATTERY_SAVE_DONE": {
                    if (screenOn) {
                        controller.updateBatteryInfo();
                        updateNotification();
                    }
                }
                break;
                // Each click case passes the debounce, collapses open system dialogs such as the
                // notification shade, opens its screen and logs the feature name.
                case "notification_toggle.ACTION_CLICK_HOME": {
                    if (!isDebounced()) {
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);
                        NotificationToggleActions.openMainScreen();
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Home"});
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_BOOST": {
                    if (!isDebounced()) {
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);
                        // During the first session, a scan older than 120000 ms is marked not
                        // scanned before the memory page opens; the battery and clean cases below
                        // follow the same rule with their own scan times.
                        if (!SessionUtils.isFirstSessionFinished() && System.currentTimeMillis() - NormalBoostProvider.getLastScanTime() > 2 * 60 * 1000) {
                            NormalBoostProvider.setScanned(false);
                        }
                        NotificationToggleActions.openMemoryPage();
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Boost"});
                        if (HSApplication.a_10){
                            AutopilotConfig.getBoolean("topic-1520586916958-31", "switch", false);
                        }
                        EventLogger.logEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_CPU": {
                    if (!isDebounced()) {
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);
                        NotificationToggleActions.openCpuPage();
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Cpu"});
                        if (HSApplication.a_10){
                            AutopilotConfig.getBoolean("topic-1520586916958-31", "switch", false);
                        }
                        EventLogger.logEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_BATTERY": {
                    if (!isDebounced()) {
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);

                        if (!SessionUtils.isFirstSessionFinished() && System.currentTimeMillis() - BatterySaverContentProvider.getLastScanTime() > 2 * 60 * 1000) {
                            BatterySaverContentProvider.setScanned(false);
                        }

                        NotificationToggleActions.openBatterySavePage();
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Battery"});
                        if (HSApplication.a_10){
                            AutopilotConfig.getBoolean("topic-1520586916958-31", "switch", false);
                        }
                        EventLogger.logEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                case "notification_toggle.ACTION_CLICK_CLEAN": {
                    if (!isDebounced()) {
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);
                        if (!SessionUtils.isFirstSessionFinished() && System.currentTimeMillis() - JunkCleanManager.getLastScanTime() > 2 * 60 * 1000) {
                            JunkCleanManager.setScanned(false);
                        }
                        NotificationToggleActions.openJunkPage();
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Clean"});
                        if (HSApplication.a_10){
                            AutopilotConfig.getBoolean("topic-1520586916958-31", "switch", false);
                        }
                        EventLogger.logEvent("topic-1520586916958-31", "toggle_btn_click");
                    }
                }
                break;
                // Fast repeat clicks are only logged. Otherwise the flashlight check and toggle
                // run on the main thread, and the repaint is posted back to the worker thread.
                case "notification_toggle.ACTION_CLICK_FLASHLIGHT": {
                    if (!isDebounced()) {
                        Logger.log("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, start");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: icon off, light off. The icon flips to on, it differs
                                // from the light so the light is toggled, and if the light stays
                                // off the icon is flipped back to off.
                                boolean openBefore = controller.isFlashlightOpen();
                                controller.setFlashlightOpen(!openBefore);
                                Logger.log("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, change flashlight icon state, isFlashlightOpenInRemoteView = " + controller.isFlashlightOpen());
                                if (controller.isFlashlightOpen() != NotificationToggleActions.isFlashlightOn()) {
                                    Logger.log("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight");
                                    NotificationToggleActions.toggleFlashlight();
                                }
                                // The second check makes the icon follow the real flashlight when
                                // toggling failed, so the notification never shows a state the
                                // light is not in.
                                if (controller.isFlashlightOpen() != NotificationToggleActions.isFlashlightOn()) {
                                    controller.setFlashlightOpen(!controller.isFlashlightOpen());
                                    Logger.log("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, flashlight icon show error, toggleFlashLight fail, change flashlight icon, isFlashlightOpenInRemoteView = " + controller.isFlashlightOpen());
                                }
                                // Posted back to the worker thread so `updateNotification` and its
                                // cache timer run on the thread that owns them.
                                workHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateNotification();
                                    }
                                });
                                Logger.log("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, end");
                            }
                        });
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Flashlight"});
                    } else {
                        Logger.log("NotificationToggleManager", "ACTION_CLICK_FLASHLIGHT, fast click");
                    }
                }
                break;
                // Opens the alert for closing the notification rather than turning the toggle off
                // directly.
                case "notification_toggle.ACTION_CLICK_CLOSE": {
                    if (!isDebounced()) {
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);
                        NotificationToggleActions.openNotificationCloseAlert();
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "Close"});
                        if (HSApplication.a_10){
                            AutopilotConfig.getBoolean("topic-1520586916958-31", "switch", false);
                        }
                        EventLogger.logEvent("topic-1520586916958-31", "toggle_x_click");
                    }
                }
                break;
                // Logs before collapsing dialogs and opening the page, and logs nothing to the
                // event logger.
                case "notification_toggle.ACTION_CLICK_NETWORK_ANALYSIS": {
                    if (!isDebounced()) {
                        Analytics.logEvent("NotiToggle_Clicked", new String[]{"FeatureName", "NetworkAnalysis"});
                        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                        HSApplication.c().sendBroadcast(closeDialogs);
                        NotificationToggleActions.openNetworkAnalysisPage();
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Builds a new `RemoteViewsProvider` on every call and wraps its views in an ongoing,
     * low-importance notification with `when` 0.
     */
    private Notification createNotification() {
        Logger.log("NotificationToggleManager", "thread id " + Process.myTid());
        // With the selector 1, the first case runs: full views when network analysis is activated,
        // compact views otherwise.
        switch (1) {
            case 1:
                refresher = NetworkAnalysisEntrance.isActivated() ? new FullToggleViews(controller) : new CompactToggleViews(controller);
                break;
            case 2:
            case 8:
                refresher = new CompactToggleViews(controller);
                break;
            default:
                refresher = new CompactToggleViews(controller);
                break;
        }
        // Registered at most once while `refresherObserver` is null, and bound to the calling
        // thread's looper through `new Handler()`.
        if (NetworkAnalysisEntrance.isNetworkMonitorAvailable() && refresherObserver == null) {
            refresherObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Unregisters and nulls itself first, so the next `createNotification` may
                    // register a new one, then swaps `refresher` to match the new activation
                    // state.
                    NetworkAnalysisEntrance.unregisterObserver(this);
                    refresherObserver = null;
                    switch (1) {
                        case 1:
                            refresher = NetworkAnalysisEntrance.isActivated() ? new FullToggleViews(controller) : new CompactToggleViews(controller);
                            break;
                        case 2:
                        case 8:
                            refresher = new CompactToggleViews(controller);
                            break;
                        default:
                            refresher = new CompactToggleViews(controller);
                            break;
                    }
                }
            };
            NetworkAnalysisEntrance.registerObserver(refresherObserver);
        }
        int smallIcon;
        Context context = HSApplication.c();
        // The branded small icon is used only when the remote config flag is true, and the default
        // is false.
        if ("oneAppMaxSecurityPro".equals("oneAppMaxSecurityPro") && AutopilotConfig.getBoolean("topic-7705zbeha","if_brand_exposure", false)) {
            smallIcon = R.drawable.ic_toggle_small_brand;
        } else {
            smallIcon = R.drawable.ic_toggle_small;
        }
        // `setContent` takes the views just built by the chosen provider; ongoing keeps the
        // notification from being swiped away.
        Notification notification = NotificationBuilder.create(context, "NotificationToggle", "NotificationToggle", null, NotificationManager.IMPORTANCE_LOW)
                .setSmallIcon(smallIcon)
                .setContent(refresher.buildRemoteViews())
                .setOngoing(true)
                .setWhen(0L)
                .build();

        return notification;
    }

    /**
     * Clears the provider's cache 1000 ms after a build; each new build cancels the pending run
     * first, so bursts of updates clear only once, after the last.
     */
    private Runnable refresherRunnable = new Runnable() {
        @Override
        public void run() {
            if (refresher != null) {
                refresher.clearCache();
            }
        }
    };

    /**
     * Builds and posts only while enabled and once the controller reports it is ready, so calls
     * during initialization are skipped.
     */
    private void updateNotification() {
        if (enabled && controller.isReadyToShow()) {
            // Cancelling the pending cache clear first stops it from running between building the
            // views and posting them.
            workHandler.removeCallbacks(refresherRunnable);
            NotificationManager mgr = (NotificationManager) HSApplication.c().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) {
                try {
                    mgr.notify(getNotificationId(), createNotification());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Rescheduled after every post, even when `notify` threw, so the cache is always
            // cleared after a build.
            workHandler.postDelayed(refresherRunnable, 1000);
        }
    }

    /**
     * Builds the same notification without posting it, for a caller that shows it itself, and
     * schedules the same delayed cache clear.
     */
    public Notification getNotification2() {
        Logger.log("NotificationToggleManager", "getNotification() thread id " + Thread.currentThread().getName());
        workHandler.removeCallbacks(refresherRunnable);
        Notification notification =createNotification();
        workHandler.postDelayed(refresherRunnable, 1000);
        return notification;
    }

    /**
     * Returns the shared controller that the remote views read from.
     */
    public ToggleController getController() {
        return controller;
    }

    /**
     * Reports the last state applied by `setEnabled`, which may lag a settings change still queued
     * on the worker thread.
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * Thread-safe entry point: the repaint is posted to the worker thread and still obeys the
     * enabled and ready checks.
     */
    public void refresh() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                updateNotification();
            }
        });
    }
}
