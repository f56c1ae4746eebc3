/*
 * Switches groups of ad placements on or off together, depending on whether ads should stop, and
 * re-runs that switch whenever watched state changes. One shared instance is set up once, through
 * either start or startWithAutopilot. Both methods share the registered flag, and neither
 * registers anything while ads are stopped. start drives the "done" native group, two
 * interstitials and the private-message placement. startWithAutopilot drives the promotion-card,
 * internal-promotion, app-locker and call-idle placements. Each update builds fresh activator or
 * batch objects, records activate and deactivate calls on them, then commits them.
 */
package com.drabevik.max.security.pro;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.setting.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementActivator {
    /**
     * Set by whichever start method gets past its checks first and never cleared, so any later
     * call to either start method returns at once and observers or receivers are not registered
     * twice.
     */
    private boolean registered;

    private AdPlacementActivator() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation builds the single instance exactly once without explicit locking.
     */
    static class InstanceHolder {
        private static final AdPlacementActivator INSTANCE = new AdPlacementActivator();
    }

    public static class PlacementList {
        /**
         * Returns a new list on each call, so a caller may change it without affecting others;
         * isPlacementAvailable tests membership against it.
         */
        public static List<String> getDefaultPlacements() {
            return new ArrayList<String>() {{
                add("OpenScreenYH");
            }};
        }

        /**
         * Maps a page name to its interstitial placements, for example "DonePage" gives [WireMix,
         * OpenScreenYH] and "InterstitialHolderDone" gives [WireMix]. An unknown page logs an
         * error and returns an empty list. A null page throws NullPointerException, because Java's
         * switch on a String requires a non-null value.
         */
        public static List<String> getPlacementsForPage(String page) {
            List<String> list = new ArrayList<>();
            switch (page) {
                case "BackToLauncher":
                    list.add("OpenScreenYH");
                    break;
                case "DonePage":
                    list.add("WireMix");
                    list.add("OpenScreenYH");
                    break;
                case "intruder":
                case "Splash":
                case "NetworkAnalysis":
                case "WebProtection":
                case "InterstitialHolderMain":
                    list.add("OpenScreenYH");
                    break;
                case "InterstitialHolderDone":
                    list.add("WireMix");
                    break;
                default:
                    Logger.log("error");
                    break;
            }
            return list;
        }
    }

    public static AdPlacementActivator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads the stop flag once and applies it to all thirteen native placements and both
     * interstitials, so the whole group always moves together. The private-message placement is
     * then refreshed through its own activator.
     */
    private void updateDonePlacements() {
        boolean shouldStop = AdStateManager.getInstance().shouldStopAds();

        NativePlacementActivator adPlacementActivatorNativeTool = new NativePlacementActivator();
        if (shouldStop) {
            adPlacementActivatorNativeTool.deactivate(
                    "Done",
                    "OrganizerBlocked",
                    "SafeBrowsing",
                    "CallAssistantBlackList",
                    "GameBoost",
                    "GameBoostPop",
                    "Intruder",
                    "SecurityReport",
                    "MainPage",
                    "AdvanceHeader",
                    "UninstallFragment",
                    "NativeHolderDone",
                    "NativeHolderMain"
            );
            // The interstitial changes go through the shared instance directly; this method calls
            // no commit for them.
            InterstitialPlacementActivator.getInstance().deactivate(new String[]{"WireMix"});
            InterstitialPlacementActivator.getInstance().deactivate(new String[]{"OpenScreenYH"});
        } else {
            adPlacementActivatorNativeTool.activate(
                    "Done",
                    "OrganizerBlocked",
                    "SafeBrowsing",
                    "CallAssistantBlackList",
                    "GameBoost",
                    "GameBoostPop",
                    "Intruder",
                    "SecurityReport",
                    "MainPage",
                    "AdvanceHeader",
                    "UninstallFragment",
                    "NativeHolderDone",
                    "NativeHolderMain"
            );
            InterstitialPlacementActivator.getInstance().activate(new String[]{"WireMix"});
            InterstitialPlacementActivator.getInstance().activate(new String[]{"OpenScreenYH"});
        }
        // Applies what was recorded on this activator. A new activator is created on each call, so
        // no recorded change carries over to the next update.
        adPlacementActivatorNativeTool.commit();
        updatePrivateMessagePlacement();
    }

    /**
     * When ads stop, everything is turned off, including both app-locker variants and the
     * open-screen interstitial. Otherwise four promotion-card native placements and four internal
     * express promotions are turned on. An app-locker variant is chosen only while app lock is
     * enabled. If app lock is off, neither locker placement is named in either batch, so each
     * keeps its last committed state.
     */
    private void updateExpressPlacements() {
        boolean shouldStop = AdStateManager.getInstance().shouldStopAds();
        NativePlacementActivator adPlacementActivatorNativeTool = new NativePlacementActivator();
        AdPlacementBatch expressBatch = new AdPlacementBatch();
        if (shouldStop) {
            adPlacementActivatorNativeTool.deactivate(
                    "AppLockerNative",
                    "FastBoost",
                    "InstalledApkFileDeletion",
                    "ResidualJunk",
                    "NotificationOrganizerAlert"
            );
            expressBatch.deactivate(
                    "InternalCpuPromote",
                    "InternalBoostPromote",
                    "InternalOrganizerPromote",
                    "InternalSecurityPromote",
                    "AppLockerExpress");

            InterstitialPlacementActivator.getInstance().deactivate(new String[]{"OpenScreenYH"});
        } else {
            InterstitialPlacementActivator.getInstance().activate(new String[]{"OpenScreenYH"});

            adPlacementActivatorNativeTool.activate(
                    "FastBoost",
                    "InstalledApkFileDeletion",
                    "ResidualJunk",
                    "NotificationOrganizerAlert");
            if (AppLockManager.getInstance().isEnabled()) {
                // The app locker shows either the express or the native ad, never both
                if (AppLockConfig.useExpressAd()) {
                    expressBatch.activate("AppLockerExpress");
                    adPlacementActivatorNativeTool.deactivate("AppLockerNative");
                } else {
                    adPlacementActivatorNativeTool.activate("AppLockerNative");
                    expressBatch.deactivate("AppLockerExpress");
                }
            }
            expressBatch.activate(
                    "InternalCpuPromote",
                    "InternalBoostPromote",
                    "InternalOrganizerPromote",
                    "InternalSecurityPromote");
        }
        // The express batch is committed before the native one. The call-idle alert is then
        // recomputed with a separate batch and its own commit.
        expressBatch.commit();
        adPlacementActivatorNativeTool.commit();
        updateCallIdlePlacement();
    }

    private void updatePrivateMessagePlacement() {
        NativePlacementActivator adPlacementActivatorNativeTool = new NativePlacementActivator();
        if (AdStateManager.getInstance().shouldStopAds()) {
            adPlacementActivatorNativeTool.deactivate("PrivateMessage");
        } else {
            adPlacementActivatorNativeTool.activate("PrivateMessage");
        }
        adPlacementActivatorNativeTool.commit();
    }

    /**
     * CallIdleAlert is active only when ads are not stopped, the call alert can be shown, and at
     * least one reminder is open. Each reminder needs the call assistant on, its own setting
     * switch on, and its feature not disabled. The message reminder also needs the message
     * assistant. Example: the call-reminder setting is off, but the message assistant and message
     * setting are on and "MessageAssistant" is not disabled, so the message reminder is open and
     * the alert is activated. Both branches commit.
     */
    private void updateCallIdlePlacement() {
        AdPlacementBatch expressBatch = new AdPlacementBatch();
        if (!AdStateManager.getInstance().shouldStopAds() && CallPermissionChecker.canShowCallAlert()) {
            boolean isCallAssistantEnable = CallPermissionChecker.isCallAssistantEnabled();
            boolean isCallReminderOpen = isCallAssistantEnable && SettingProvider.isCallReminderEnabled(HSApplication.c())
                    && !FeatureSwitch.isDisabled("CallAssistant");
            boolean isMessageReminderOpen = isCallAssistantEnable && CallPermissionChecker.isMessageAssistantEnabled()
                    && SettingProvider.isMessageReminderEnabled(HSApplication.c())
                    && !FeatureSwitch.isDisabled("MessageAssistant");
            if (isCallReminderOpen || isMessageReminderOpen) {
                expressBatch.activate("CallIdleAlert");
            } else {
                expressBatch.deactivate("CallIdleAlert");
            }
            expressBatch.commit();
        } else {
            expressBatch.deactivate("CallIdleAlert");
            expressBatch.commit();
        }
    }

    /**
     * Only forwards the Application to the ad SDK. It registers nothing, so start or
     * startWithAutopilot must still be called.
     */
    public void init(final Application application) {
        AdSdk.getInstance().init(application);
    }

    /**
     * The stop check runs before registered is set. If ads are stopped on the first call, a later
     * call can still complete setup once ads are allowed.
     */
    public void start(final Context context) {
        if (registered) {
            return;
        }

        if (AdStateManager.getInstance().shouldStopAds()) {
            return;
        }
        registered = true;

        // Applies the current state once, because the observers and receivers below only fire on
        // later changes.
        updateDonePlacements();
        // Handler() with no argument binds to the calling thread's Looper, so this method must run
        // on a thread with a Looper, and onChange callbacks are delivered on that thread.
        AdStateManager.getInstance().registerObserver(new ContentObserver(new Handler()) {
            @Override
            public void onChange(final boolean selfChange) {
                super.onChange(selfChange);
                updateDonePlacements();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.appsflyer.result");
        filter.addAction("hs.app.session.SESSION_START");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    updateDonePlacements();
                }
            }
        }, filter);

        // notifyForDescendants is true, so a change under any sub-URI of the blocked-notification
        // content also refreshes the private-message placement.
        context.getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.c()), true, new ContentObserver(new Handler()) {
            @Override
            public void onChange(final boolean selfChange) {
                super.onChange(selfChange);
                updatePrivateMessagePlacement();
            }
        });
    }

    /**
     * Shares the registered flag with start, so only one of the two setups can be installed on
     * this instance.
     */
    public void startWithAutopilot(final Context context) {
        if (registered) {
            return;
        }

        if (AdStateManager.getInstance().shouldStopAds()) {
            return;
        }
        registered = true;

        // Applies the current state once before any listener exists, as start does with its own
        // update.
        updateExpressPlacements();

        AdStateManager.getInstance().registerObserver(new ContentObserver(new Handler()) {
            @Override
            public void onChange(final boolean selfChange) {
                super.onChange(selfChange);
                updateExpressPlacements();
            }
        });

        // The filter holds a single action, so every broadcast delivered here refreshes the
        // express placements without checking the action.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                updateExpressPlacements();
            }
        }, new IntentFilter("hs.app.appsflyer.result"));


        IntentFilter filter = new IntentFilter();
        filter.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
        filter.addAction("net.vallara.autopilot.SESSION_START");
        // This receiver is registered only if the config has not been fetched yet. When it already
        // has been, the update above is the only refresh driven from here.
        if (!AutopilotConfig.isConfigFetched()) {
            context.registerReceiver(new BroadcastReceiver() {
                private boolean fetchFinished;
                private boolean sessionStarted;

                // Refreshes once when the config fetch finishes and once more on the first session after it
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if ("net.vallara.autopilot.CONFIG_FETCH_FINISHED".equals(intent.getAction())) {
                        if (!fetchFinished) {
                            fetchFinished = true;
                            updateExpressPlacements();
                        }
                    } else if ("net.vallara.autopilot.SESSION_START".equals(intent.getAction())
                            && fetchFinished && !sessionStarted) {
                        // A session start that arrives before the fetch finishes is ignored and
                        // does not use up the one-time refresh. For example, SESSION_START,
                        // FETCH_FINISHED, SESSION_START refreshes on the second and the third
                        // broadcast.
                        sessionStarted = true;
                        updateExpressPlacements();
                    }
                }
            }, filter);
        }

        // onEnabled repeats the express-or-native choice from updateExpressPlacements for the two
        // locker placements only, and skips it while ads are stopped. onDisabled turns both off
        // whatever the stop flag says.
        AppLockManager.getInstance().addListener(new AppLockManager.StateListener() {
            @Override
            public void onEnabled() {
                if (!AdStateManager.getInstance().shouldStopAds()) {
                    NativePlacementActivator nativeTool = new NativePlacementActivator();
                    AdPlacementBatch expressBatch = new AdPlacementBatch();
                    if (AppLockConfig.useExpressAd()) {
                        expressBatch.activate("AppLockerExpress");
                        nativeTool.deactivate("AppLockerNative");
                    } else {
                        nativeTool.activate("AppLockerNative");
                        expressBatch.deactivate("AppLockerExpress");
                    }
                    nativeTool.commit();
                    expressBatch.commit();
                }
            }

            @Override
            public void onDisabled() {
                NativePlacementActivator nativeTool = new NativePlacementActivator();
                AdPlacementBatch expressBatch = new AdPlacementBatch();
                nativeTool.deactivate("AppLockerNative");
                nativeTool.commit();
                expressBatch.deactivate("AppLockerExpress");
                expressBatch.commit();
            }
        });

        // notifyForDescendants is false here, so only the exact switch URI triggers a refresh.
        // Both the call and message switches lead to the same call-idle update.
        context.getContentResolver().registerContentObserver(
                SettingProvider.getUri(context, "PATH_CALL_REMINDER_SWITCH"), false, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(final boolean selfChange) {
                        super.onChange(selfChange);
                        updateCallIdlePlacement();
                    }
                });

        context.getContentResolver().registerContentObserver(
                SettingProvider.getUri(context, "PATH_MESSAGE_REMINDER_SWITCH"), false, new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(final boolean selfChange) {
                        super.onChange(selfChange);
                        updateCallIdlePlacement();
                    }
                });
    }
}
