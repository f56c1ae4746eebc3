/*
 * Lazily created singleton that holds a registry of placement callbacks. When
 * AppActionMonitorManager accepts an installation, processInstallation dispatches the package name
 * together with the installation priority map.
 */
package com.drabevik.max.security.pro;

public class InstallationPlacement {
    /**
     * volatile so that, under double-checked locking, other threads see a fully constructed
     * instance.
     */
    private static volatile InstallationPlacement instance;
    private PlacementRegistry<PlacementCallback> dispatcher = new PlacementRegistry<>();

    private InstallationPlacement() {
    }

    public static InstallationPlacement getInstance() {
        if (instance == null) {
            synchronized (InstallationPlacement.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new InstallationPlacement();
                }
            }
        }
        return instance;
    }

    public void addListener(PlacementCallback callback) {
        dispatcher.add(callback);
    }

    public void processInstallation(String appName) {
        Logger.i("RR_PLACEMENT", "AppInstallationPlacement processInstallationValidContent()");
        dispatcher.dispatch(appName, AppPlacements.getInstallationPlacements());
    }
}
