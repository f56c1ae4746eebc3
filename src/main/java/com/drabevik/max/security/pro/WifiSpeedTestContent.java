package com.drabevik.max.security.pro;

/**
 * The Wi-Fi speed-test prompt ranked first on Wi-Fi changes ("WiFiSpeedMonitorAlert"), and the
 * same prompt at an unlock and on mobile-data changes. It keeps the checks, limits and display
 * types of WifiSpeedTestExternalContentPlacement; outside a Wi-Fi event it asks whether Wi-Fi is
 * connected now.
 */
public class WifiSpeedTestContent extends WifiSpeedTestExternalContentPlacement
        implements ExternalContent, PlacementCallbackHost, ExternalCreatorBase {

    @Override
    public String getName() {
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public String getPlacementName() {
        return getName();
    }

    @Override
    public void checkValid(final ExternalContentCallback callback) {
        checkContent(new ExternalPlacement.Callback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        }, WifiConnectionMonitor.isConnected());
    }

    @Override
    public void checkValid(final ExternalCreatorBase.Callback callback) {
        checkContent(new ExternalPlacement.Callback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        }, WifiConnectionMonitor.isConnected());
    }

    /** A mobile-data change: the test measures Wi-Fi, so it asks for a Wi-Fi connection. */
    @Override
    public void checkValid(final ResultCallback callback, boolean connected) {
        checkContent(new ExternalPlacement.Callback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        }, WifiConnectionMonitor.isConnected());
    }

    @Override
    public void onReset() {
        showContent2();
    }

    @Override
    public void showNotification() {
        showContent2();
    }

    @Override
    public void onUserPresent() {
        showContent2();
    }
}
