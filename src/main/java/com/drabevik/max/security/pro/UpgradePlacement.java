package com.drabevik.max.security.pro;

/**
 * Lazily created singleton that holds placement callbacks. processUpgrade, called by
 * AppActionMonitorManager after an accepted upgrade, dispatches the package name with the upgrade
 * priority map.
 */
public class UpgradePlacement {
    /**
     * volatile so that double-checked locking publishes a fully constructed instance to all
     * threads.
     */
    private static volatile UpgradePlacement instance;
    private PlacementRegistry<PlacementCallback> dispatcher = new PlacementRegistry<>();

    private UpgradePlacement() {

    }

    public static UpgradePlacement getInstance() {
        if (instance == null) {
            synchronized (UpgradePlacement.class) {
                if (instance == null) {
                    instance = new UpgradePlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(PlacementCallback callback) {
        dispatcher.add(callback);
    }

    public void processUpgrade(String appName) {
        Logger.i("RR_PLACEMENT", "AppInstallationPlacement processInstallationValidContent()");
        dispatcher.dispatch(appName, AppPlacements.getUpgradePlacements());
    }
}
