/*
 * Lazily created singleton that holds a registry of placement callbacks. When
 * AppActionMonitorManager accepts an uninstallation, processUninstallation dispatches the package
 * name together with the uninstallation priority map.
 */
package com.drabevik.max.security.pro;

public class UninstallationPlacement {
    /**
     * volatile so that the double-checked lazy initialisation below publishes a fully built
     * instance.
     */
    private static volatile UninstallationPlacement instance;
    private PlacementRegistry<PlacementCallback> dispatcher = new PlacementRegistry<>();

    private UninstallationPlacement() {
    }

    public static UninstallationPlacement getInstance() {
        if (instance == null) {
            synchronized (UninstallationPlacement.class) {
                if (instance == null) {
                    instance = new UninstallationPlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(PlacementCallback callback) {
        dispatcher.add(callback);
    }

    public void processUninstallation(String appName) {
        Logger.i("RR_PLACEMENT", "AppInstallationPlacement processUnInstallationValidContent()");
        dispatcher.dispatch(appName, AppPlacements.getUninstallationPlacements());
    }
}
