/*
 * Keeps an ongoing notification that shows up to four predicted apps under a header with home and
 * close buttons, and handles taps on it. updateNotification asks SmartDockManager for predictions,
 * fills the four slots of a RemoteViews layout and posts it under one fixed id, and
 * cancelNotification removes it under that same id. The singleton constructor sets up what
 * triggers these: dock on/off changes, the notification setting and the config-ready broadcast.
 * While the notification is posted, a package-removal receiver and a language preference observer
 * rebuild it, and both are removed on cancel. Taps come back as broadcasts handled by
 * NotificationBroadcastReceiver.
 */
package com.bridazo.test.module.smartdock.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ihs.app.framework.HSApplication;
import com.drabevik.max.security.pro.R;
import com.drabevik.max.security.pro.PrefsHelper;
import com.drabevik.max.security.pro.Logger;
import com.drabevik.max.security.pro.AppFilter;
import com.drabevik.max.security.pro.SmartDockSettings;
import com.drabevik.max.security.pro.ApiLevelChecker;
import com.drabevik.max.security.pro.SmartDockManager;
import com.drabevik.max.security.pro.BitmapUtils;
import com.drabevik.max.security.pro.NotificationBuilder;
import com.drabevik.max.security.pro.AppIconLoader;
import com.drabevik.max.security.pro.AccessUtils;
import android.support.v4.app.NotificationCompat;
import com.drabevik.max.security.pro.AutopilotConfig;
import com.drabevik.max.security.pro.TopicTracker;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;
import com.bridazo.test.module.smartdock.data.models.PredictionResult;
import com.bridazo.test.module.smartdock.setting.SmartDockSettingActivity;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.util.List;

public class SmartDockNotificationManager {

    /**
     * Created lazily by getInstance. Its constructor registers listeners, so creating it only once
     * keeps those registrations from being repeated.
     */
    private static SmartDockNotificationManager sInstance;

    // Per slot: click area, label, icon
    private static final int[][] rowViewIds = {
        {R.id.b5v, R.id.b60, R.id.b5q},
        {R.id.b5w, R.id.b61, R.id.b5r},
        {R.id.b5x, R.id.b62, R.id.b5s},
        {R.id.b5y, R.id.b63, R.id.b5t},
    };

    // Packages currently shown in the four slots
    private String[] shownPackages = new String[4];

    /**
     * True when no dock is posted: it is set at construction and on every cancel, and cleared just
     * before a post. While it is true, updateNotification will not post with fewer than four apps.
     * While it is false, missing slots are padded with blanks instead.
     */
    private boolean needRefresh;
    /**
     * Non-null only between registerObservers and the next cancelNotification, which unregisters
     * it and sets it back to null.
     */
    private BroadcastReceiver packageReceiver;
    /**
     * Follows the same lifecycle as packageReceiver. It is registered on the first post and
     * removed on cancel.
     */
    private ContentObserver languageObserver;

    /**
     * Builds a broadcast PendingIntent aimed only at this app's package, carrying a slot's package
     * name as an extra for NotificationBroadcastReceiver. PendingIntents that differ only in
     * extras count as the same, so the four icon intents use the slot index as request code to
     * stay distinct. FLAG_CANCEL_CURRENT replaces a matching earlier one, so a slot bound again
     * carries its new package.
     */
    private PendingIntent createActionIntent(String action, int requestCode, String targetPackage) {
        Intent intent = new Intent(action);
        intent.setPackage(HSApplication.c().getPackageName());
        intent.putExtra("EXTRA_KEY_PACKAGE_NAME", targetPackage);
        return PendingIntent.getBroadcast(HSApplication.c(),requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Synchronized so that two threads making the first call still build only one instance.
     */
    public static synchronized SmartDockNotificationManager getInstance() {
        if (null == sInstance) {
            sInstance = new SmartDockNotificationManager();
        }
        return sInstance;
    }

    /**
     * All setup is skipped when isAboveLollipop() is false. In that case no listener exists and
     * nothing posts unless updateNotification is called directly.
     */
    private SmartDockNotificationManager() {
        if (ApiLevelChecker.isAboveLollipop()) {
            needRefresh = true;
            // The first post is attempted only when access is enabled. If the config is not ready
            // yet, a one-shot receiver waits for the USER_INIT_COMPLETE broadcast and unregisters
            // itself inside its first delivery.
            if (AccessUtils.isAccessEnabled()) {
                if (AutopilotConfig.isConfigReady()) {
                    if (SmartDockSettings.isSmartDockNotificationEnabled()) {
                        updateNotification();
                    }
                } else {
                    HSApplication.c().registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (SmartDockSettings.isSmartDockNotificationEnabled()) {
                                updateNotification();
                            }
                            HSApplication.c().unregisterReceiver(this);
                        }
                    }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
                }
            }
            SmartDockManager.getInstance().addListener(new SmartDockManager.StateListener() {
                @Override
                public void onStateChanged(boolean isOn) {
                    // When the dock turns on, it posts, waiting for the config broadcast the same
                    // way if needed. When the dock turns off, it cancels the notification and
                    // removes its observers.
                    if (isOn) {
                        if (AutopilotConfig.isConfigReady()) {
                            if (SmartDockSettings.isSmartDockNotificationEnabled()) {
                                updateNotification();
                            }
                        } else {
                            HSApplication.c().registerReceiver(new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (SmartDockSettings.isSmartDockNotificationEnabled()) {
                                        updateNotification();
                                    }
                                    HSApplication.c().unregisterReceiver(this);
                                }
                            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
                        }
                    } else {
                        cancelNotification();
                    }
                }
            });
            // Follows the notification setting. Turning it on posts only where
            // isSmartDockSupported is true, and turning it off cancels in every case.
            SmartDockSettings.registerSmartDockNotificationObserver(new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (SmartDockSettings.isSmartDockNotificationEnabled()) {
                        if (ApiLevelChecker.isSmartDockSupported()) {
                            updateNotification();
                        }
                    } else {
                        cancelNotification();
                    }
                }
            });
        }
    }

    /**
     * Fills the header with a tinted icon and title plus two tap targets. Home sends
     * ACTION_CLICK_HOME and close sends ACTION_CLICK_CLOSE. Both icons are turned into bitmaps at
     * the same nt by ns pixel size, which fixes the color filter into the image passed to
     * RemoteViews.
     */
    private void bindHeader(RemoteViews remoteViews) {
        int width = HSApplication.c().getResources().getDimensionPixelSize(R.dimen.nt);
        int height = HSApplication.c().getResources().getDimensionPixelSize(R.dimen.ns);

        Drawable headerIconDrawable = HSApplication.c().getResources().getDrawable(R.drawable.tx);
        // SRC_IN keeps the drawable's shape and replaces its colors with qo.
        headerIconDrawable.setColorFilter(HSApplication.c().getResources().getColor(R.color.qo), PorterDuff.Mode.SRC_IN);
        remoteViews.setTextViewText(R.id.akz, HSApplication.c().getString(R.string.a3y));
        remoteViews.setImageViewBitmap(R.id.al0, BitmapUtils.createBitmap(headerIconDrawable, width, height));

        remoteViews.setOnClickPendingIntent(R.id.aec, createActionIntent("com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_HOME", 0, null));

        Drawable closeDrawable = HSApplication.c().getResources().getDrawable(R.drawable.mx);
        remoteViews.setImageViewBitmap(R.id.b5u, BitmapUtils.createBitmap(
                closeDrawable, width, height));
        remoteViews.setOnClickPendingIntent(R.id.b5z, createActionIntent("com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_CLOSE", 0, null));
    }

    /**
     * A null or empty package clears the slot's label, icon and click target. Otherwise the slot
     * gets its click broadcast, the label from PackageManager and the loaded icon. Any exception,
     * such as an unknown package, is printed and swallowed. Because the click intent is set before
     * the lookups, a failed lookup leaves that intent in place.
     */
    private void bindAppSlot(RemoteViews remoteViews, int index, String targetPackage) {
        if (TextUtils.isEmpty(targetPackage)) {
            try {
                remoteViews.setTextViewText(rowViewIds[index][1], "");
                remoteViews.setImageViewBitmap(rowViewIds[index][2], null);

                remoteViews.setOnClickPendingIntent(rowViewIds[index][0], null);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        } else {
            try {
                PackageManager packageManager = HSApplication.c().getPackageManager();

                remoteViews.setOnClickPendingIntent(rowViewIds[index][0],
                        createActionIntent("com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_ICON", index, targetPackage));
                remoteViews.setTextViewText(rowViewIds[index][1],
                        packageManager.getApplicationLabel(
                                packageManager.getApplicationInfo(targetPackage, 0)));
                remoteViews.setImageViewBitmap(rowViewIds[index][2], BitmapUtils.createBitmap(
                        AppIconLoader.loadIcon(targetPackage),
                        (int) HSApplication.c().getResources().getDimension(R.dimen.nh),
                        (int) HSApplication.c().getResources().getDimension(R.dimen.ng)));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Each observer is created and registered only while its field is null, so repeated posts do
     * not add more registrations. cancelNotification clears both fields, letting the next post
     * register new ones.
     */
    private void registerObservers() {
        if (packageReceiver == null) {
            packageReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Package broadcasts carry a package: URI, whose scheme-specific part is the
                    // package name.
                    Uri packageUri = intent.getData();
                    String packageName = packageUri.getSchemeSpecificPart();
                    if (!TextUtils.isEmpty(packageName)) {
                        // Rebuilds only when the removed app fills one of the shown slots.
                        // Removing any other app leaves the dock as it is.
                        for (int i = 0; i < 4; ++i) {
                            if (TextUtils.equals(shownPackages[i], packageName)) {
                                // A shown app was removed, rebuild the dock
                                updateNotification();
                                break;
                            }
                        }
                    }
                }
            };

            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            HSApplication.c().registerReceiver(packageReceiver, packageFilter);
        }

        if (languageObserver == null) {
            // With no Handler, onChange runs on whichever thread delivers the change. It rebuilds
            // the whole dock, so the header and app labels are fetched again.
            languageObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    updateNotification();
                }
            };
            PrefsHelper.registerObserver(HSApplication.c(),
                    languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
        }
    }

    /**
     * Removes both observers before cancelling and sets needRefresh, so the next post must again
     * find four apps. Calling it when nothing is shown only cancels again, because the null checks
     * skip observers that are already gone.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) HSApplication.c()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (packageReceiver != null) {
            HSApplication.c().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        if (languageObserver != null) {
            PrefsHelper.unregisterObserver(HSApplication.c(), languageObserver);
            languageObserver = null;
        }
        needRefresh = true;
        // Same id as the notify call in updateNotification, so this removes that posted dock.
        notificationManager.cancel(803026);
    }

    public void updateNotification() {
        // Asynchronous: the result arrives later in onPredictionResult. A null or empty prediction
        // list cancels the dock.
        SmartDockManager.getInstance().requestPrediction(1, System.currentTimeMillis(), 10,
                new SmartDockManager.PredictionListener() {
                    @Override
                    public void onPredictionResult(List<PredictionResult> predictionList) {
                        if (predictionList == null || predictionList.isEmpty()) {
                            cancelNotification();
                            return;
                        }

                        RemoteViews remoteViews = new RemoteViews(HSApplication.c().getPackageName(), R.layout.tp);
                        int findCount = 0;
                        // Fills slots in list order and skips packages that fail either filter.
                        // Example: for predictions A, B, C, D, E, F with B not launchable, A, C, D
                        // and E go to slots 0 to 3. findCount then reaches 4 and F is never
                        // examined. An exception from a filter skips that entry like a failed
                        // check.
                        for (PredictionResult result : predictionList) {
                            if (findCount >= 4) {
                                break;
                            }
                            try {
                                if (AppFilter.isValidPackage(result.packageName) && AppFilter.isLaunchable(result.packageName)) {
                                    bindAppSlot(remoteViews, findCount, result.packageName);
                                    // Written only for filled slots. The package-removal receiver
                                    // matches removed packages against this array.
                                    shownPackages[findCount++] = result.packageName;
                                }
                            } catch (Exception ignore) {
                            }
                        }
                        // Example with only 2 valid apps: if needRefresh is true (nothing shown
                        // yet), the dock is cancelled and the count is logged. If it is false
                        // (already showing), slots 2 and 3 are blanked and the two-app dock is
                        // posted.
                        if (findCount < 4) {
                            // Too few predictions: hide unless the dock is already showing
                            if (needRefresh) {
                                cancelNotification();
                                Logger.log("SmartDockNotificationManager", "\u63a8\u8350\u8fc7\u5c11 \u53ea\u6709" + findCount + "\u4e2a\u63a8\u8350");
                                return;
                            } else {
                                int index = findCount;
                                while (index < 4) {
                                    bindAppSlot(remoteViews, index++, null);
                                }
                            }
                        }
                        // Reached only when a dock is about to be posted, so later short lists pad
                        // the empty slots instead of cancelling.
                        needRefresh = false;

                        // The header and observers are bound on every post, and registerObservers
                        // ignores every call after the first.
                        bindHeader(remoteViews);
                        registerObservers();

                        try {
                            NotificationManager notificationManager = (NotificationManager) HSApplication.c()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            // Posted as ongoing under the same fixed id used by
                            // cancelNotification, so each post replaces the previous one. Failures
                            // while building or posting are swallowed, and by then needRefresh is
                            // already false and the observers are registered.
                            NotificationCompat.Builder notificationBuilder = NotificationBuilder.create(
                                    HSApplication.c(), "SmartDock", null, null, NotificationManager.IMPORTANCE_DEFAULT);
                            notificationBuilder.setSmallIcon(R.drawable.afy)
                                    .setContent(remoteViews)
                                    .setOngoing(true)
                                    .setWhen(0L);
                            notificationManager.notify(803026, notificationBuilder.build());
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Handles the broadcasts made by createActionIntent. Each of the three actions closes the
     * system dialogs and then starts its target directly if the user is present. Otherwise it
     * stores a SmartDockUserPresentDynamicContent whose launchContent starts the same target, and
     * starts DismissKeyguardActivity. Each action logs its tap event afterwards.
     */
    public static class NotificationBroadcastReceiver extends BroadcastReceiver {

        private void launchDismissLockScreen() {
            Intent activityIntent = new Intent(HSApplication.c(), DismissKeyguardActivity.class);
            // NEW_TASK is needed to start an activity from the application context rather than
            // from an activity.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            HSApplication.c().startActivity(activityIntent);
        }

        private void handleAction(Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            String targetPackage = intent.getStringExtra("EXTRA_KEY_PACKAGE_NAME");
            // The action types passed on here are 1 for home, 3 for close and 2 plus the package
            // for an icon. SmartDockUserPresentDynamicContent maps them back to the same targets.
            switch (action) {
                case "com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_HOME": {
                    // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the started
                    // screen can be seen.
                    HSApplication.c().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    Intent mainIntent = new Intent(HSApplication.c(), MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        if (UserPresentPlacementProvider.isUserPresent()) {
                            HSApplication.c().startActivity(mainIntent);
                        } else {
                            UserPresentPlacementProvider.setDynamicContent(
                                    new SmartDockUserPresentDynamicContent(1));
                            launchDismissLockScreen();
                        }
                    } catch (Exception e) {
                        Logger.log("NotificationBroadcastReceiver", "\u70b9\u51fbhome\u6253\u5f00main\u9519\u8bef" + e);
                    }
                    TopicTracker.logEvent("topic-1526103646429-256", "smart_dock_notification_bar_max_security_icon_clicked");
                    break;
                }
                // The close button does not cancel the notification. It opens the smart dock
                // settings screen.
                case "com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_CLOSE": {
                    HSApplication.c().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    Intent settingIntent = new Intent(HSApplication.c(), SmartDockSettingActivity.class);
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        if (UserPresentPlacementProvider.isUserPresent()) {
                            HSApplication.c().startActivity(settingIntent);
                        } else {
                            UserPresentPlacementProvider.setDynamicContent(
                                    new SmartDockUserPresentDynamicContent(3));
                            launchDismissLockScreen();
                        }
                    } catch (Exception e) {
                        Logger.log("NotificationBroadcastReceiver", "\u70b9\u51fbclose\u6253\u5f00setting\u9519\u8bef" + e);
                    }
                    TopicTracker.logEvent("topic-1526103646429-256", "smart_dock_popup_x_clicked");
                    break;
                }
                case "com.drabevik.max.security.pro.notification_smart_dock.ACTION_CLICK_ICON": {
                    HSApplication.c().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    // A package with no launcher activity gives null. Then nothing is started, but
                    // the tap event is still logged.
                    Intent appIntent = HSApplication.c().getPackageManager().getLaunchIntentForPackage(targetPackage);
                    if (appIntent != null) {
                        try {
                            appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (UserPresentPlacementProvider.isUserPresent()) {
                                HSApplication.c().startActivity(appIntent);
                            } else {
                                UserPresentPlacementProvider.setDynamicContent(
                                        new SmartDockUserPresentDynamicContent(2, targetPackage));
                                launchDismissLockScreen();
                            }
                        } catch (Exception e) {
                            Logger.log("NotificationBroadcastReceiver", "\u70b9\u51fbicon\u6253\u5f00\u7a0b\u5e8f\u5916\u7a0b\u5e8f\u9519\u8bef" + e);
                        }
                    }
                    TopicTracker.logEvent("topic-1526103646429-256", "smart_dock_notification_bar_icon_clicked");
                    break;
                }
                default:
                    break;
            }
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            handleAction(intent);
        }
    }
}
