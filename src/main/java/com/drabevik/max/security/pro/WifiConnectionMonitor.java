/*
 * Watches Wi‑Fi state broadcasts and, on each real change, offers the event to registered
 * placements in priority order until one shows its content. One instance is created lazily through
 * InstanceHolder and its constructor registers the receiver, so nothing is heard until getInstance
 * is first called. The last known connection state is kept in a static flag read by isConnected.
 * Placements are added with addPlacement and ranked by a name-to-priority map.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WifiConnectionMonitor {
    private static boolean connected;
    /**
     * Keys are the names placements return from getName; ordering by these values is done in
     * ListenerRegistry.sortByPriority.
     */
    private static Map<String, Integer> priorities = new HashMap<String, Integer>() {{
        put("WiFiSpeedMonitorAlert", 100);
        put("WiFiExternalWiFiBoost", 99);
        put("DataThievesExternal", 98);
        put("WiFiExternalWiFiSpeedTest", 90);
        put("NetworkAnalysisRecommend", 89);
        put("NetworkAnalysisSpeed", 88);
    }};
    private ListenerRegistry<ExternalPlacement> placements = new ListenerRegistry<>();

    private WifiConnectionMonitor() {
        BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
            // Last state seen by this receiver, used to skip broadcasts that repeat it.
            private NetworkInfo.State state = NetworkInfo.State.DISCONNECTED;

            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered at registration only seeds the state and flag and
                // never runs the placements, so startup is not treated as a switch.
                if (isInitialStickyBroadcast()) {
                    // Any failure, such as a missing networkInfo extra, is swallowed and leaves
                    // the previous state.
                    try {
                        NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                        state = networkInfo.getState();
                        connected = state == NetworkInfo.State.CONNECTED;
                    } catch (Throwable e) {
                    }

                } else {
                    try {
                        NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                        // Only transitions are acted on, in both directions; a disconnect also
                        // runs the placements with connected false.
                        if (networkInfo.getState() != state) {
                            Logger.d("EXTERNAL_RR_PLACEMENT", "WifiConnectionChangedPlacement wifi changed. start check whether placement is valid");
                            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                Analytics.logEvent("WiFiSwitched");
                            }
                            connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                            onWifiChanged(connected);
                        }
                        state = networkInfo.getState();
                    } catch (Throwable e) {

                    }
                }
            }
        };
        // Registered on the application context, so it is not tied to any activity.
        HSApplication.c().registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
    }

    public static WifiConnectionMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public void addPlacement(ExternalPlacement placement) {
        placements.add(placement);
    }


    /**
     * Walks placements one at a time through their checks: the first valid one is shown and
     * reported and the chain stops, while an invalid one advances the shared iterator. The
     * recursion sits in the callback, so it works whether a check answers at once or later; a
     * placement that never calls back ends the chain.
     */
    private void showNext(final Iterator<ExternalPlacement> iterator, final boolean connected) {
        if (!iterator.hasNext()) {
            return;
        }
        final ExternalPlacement placement = iterator.next();
        placement.checkContent(new ExternalPlacement.Callback() {
            @Override
            public void onResult(boolean valid) {
                if (valid) {
                    placement.showContent2();
                    new EventReporter("WiFiConnection", placement.getName()).report();
                } else {
                    showNext(iterator, connected);
                }
            }
        }, connected);
    }

    private void onWifiChanged(final boolean connected) {
        Logger.d("EXTERNAL_RR_PLACEMENT", "WifiConnectionChangedPlacement placement valid, try to showContent");
        ListenerRegistry.ListResult<ExternalPlacement> sorted = placements.sortByPriority(priorities);
        // A null or empty sorted list ends here with a log.
        if (sorted.items == null || sorted.items.isEmpty()) {
            Logger.d("EXTERNAL_RR_PLACEMENT", "WifiConnectionChangedPlacement showContent() failed:doesn't have legal content");
            return;
        }
        showNext(sorted.items.iterator(), connected);
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Holder idiom: the JVM builds the instance on first access to this class, and class
     * initialisation is thread-safe.
     */
    static class InstanceHolder {
        private static final WifiConnectionMonitor instance = new WifiConnectionMonitor();
    }
}
