/*
 * Listens for system package broadcasts for apps being added, replaced or removed, through a
 * receiver that is registered on the application context when the single instance is first
 * created. Each broadcast goes to one of three handlers. Each handler drops duplicate events, adds
 * to a daily count through AppActionRecorder, and passes the package name to the matching
 * placement singleton (InstallationPlacement, UninstallationPlacement or UpgradePlacement). Each
 * handler keeps its own last package name and flag. The receiver always passes flag 1, and other
 * callers may pass other flags.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ihs.app.framework.HSApplication;

public class AppActionMonitorManager {
    /**
     * Last package name and flag accepted by each handler. They start empty and 0, so the first
     * non-null event of each kind is always accepted.
     */
    private String lastUninstalledPackage = "";
    private String lastInstalledPackage = "";
    private String lastUpgradedPackage = "";
    private int lastUninstallFlag = 0;
    private int lastInstallFlag = 0;
    private int lastUpgradeFlag = 0;

    private AppActionMonitorManager() {
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_PACKAGE_* broadcasts carry a package: URI, and a filter with no data scheme would
        // match none of them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        HSApplication.c().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // During an update, ADDED and REMOVED arrive with EXTRA_REPLACING true. They are
                // skipped here so that the update is handled once, through REPLACED.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger.i("AppActionMonitorManager", "receive ACTION_PACKAGE_ADDED, dynamical receive");
                    // For the data URI "package:com.example.app", getSchemeSpecificPart returns
                    // "com.example.app".
                    handleAppInstallation(intent.getData().getSchemeSpecificPart(), 1);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    Logger.i("AppActionMonitorManager", "receive ACTION_PACKAGE_REMOVED, dynamical receive");
                    handleAppUninstallation(intent.getData().getSchemeSpecificPart(), 1);
                } else {
                    if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                        Logger.i("AppActionMonitorManager", "receive ACTION_PACKAGE_REPLACED, dynamical receive");
                        handleAppUpgrade(intent.getData().getSchemeSpecificPart(), 1);
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * The holder class is initialised on the first call, so the constructor, and with it the
     * receiver registration, runs once and is thread-safe through class initialisation.
     */
    public static AppActionMonitorManager getInstance() {
        return InstanceHolder.instance;
    }

    // A flag 0 event for the package just handled with flag 1 is treated as a duplicate.
    public void handleAppUninstallation(String str, int flag) {
        // A null name is always dropped. Example: ("a",1) is accepted. A later ("a",0) is dropped,
        // and it stays dropped however often it is repeated, because a dropped call changes no
        // state. ("b",0) is then accepted, and after that ("a",0) passes again.
        if (str != null && (!str.equals(this.lastUninstalledPackage) || flag != 0 || this.lastUninstallFlag != 1)) {
            Logger.i("AppActionMonitorManager", "handleAppUnInstallation start");
            this.lastUninstalledPackage = str;
            this.lastUninstallFlag = flag;
            // The daily count is updated before listeners are told, so a listener that reads
            // getUninstallCountToday already sees this event.
            AppActionRecorder.recordUninstall();
            UninstallationPlacement.getInstance().processUninstallation(str);
        } else {
            Logger.i("AppActionMonitorManager", "handleAppUnInstallation cancel for duplicate");
        }
    }

    public void handleAppInstallation(String str, int flag) {
        // Same duplicate rule as for uninstallation, with its own fields. An install never
        // suppresses an uninstall or an upgrade of the same package.
        if (str != null && (!str.equals(this.lastInstalledPackage) || flag != 0 || this.lastInstallFlag != 1)) {
            Logger.i("AppActionMonitorManager", "handleAppInstallation start");
            this.lastInstalledPackage = str;
            this.lastInstallFlag = flag;
            AppActionRecorder.recordInstall();
            InstallationPlacement.getInstance().processInstallation(str);
        } else {
            Logger.i("AppActionMonitorManager", "handleAppInstallation cancel for duplicate");
        }
    }

    public void handleAppUpgrade(String str, int flag) {
        // Same duplicate rule, tracked with the upgrade fields only.
        if (str != null && (!str.equals(this.lastUpgradedPackage) || flag != 0 || this.lastUpgradeFlag != 1)) {
            Logger.i("AppActionMonitorManager", "handleAppUpgrade start");
            this.lastUpgradedPackage = str;
            this.lastUpgradeFlag = flag;
            AppActionRecorder.recordUpdate();
            UpgradePlacement.getInstance().processUpgrade(str);
        } else {
            Logger.i("AppActionMonitorManager", "handleAppUpgrade cancel for duplicate");
        }
    }

    static class InstanceHolder {
        private static final AppActionMonitorManager instance = new AppActionMonitorManager();
    }
}
