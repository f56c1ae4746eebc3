/*
 * Watches connectivity broadcasts for the mobile data connection coming up or going down, and on
 * each such transition offers it to the registered placements in the order that
 * ListenerRegistry.sortByPriority gives for the fixed priority table. Placements are asked one at
 * a time through callbacks until one accepts; that placement is reset and an EventReporter event
 * is sent with its name. The static wasConnected records the last transition acted on and is
 * exposed through isConnected.
 */
package com.drabevik.max.security.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlacementManager {

    private static volatile PlacementManager instance;
    /**
     * Set only when a transition was passed to at least one placement, so it can lag the real
     * state when none are registered.
     */
    private static boolean wasConnected = false;
    /**
     * Priority numbers keyed by string and handed to sortByPriority, which decides how they order
     * the placements.
     */
    private static Map<String, Integer> placementPriorities = new HashMap<String, Integer>() {
        {
            put("WiFiExternalWiFiBoost", 201);
            put("DataThievesExternal", 200);
            put("NetworkAnalysisRecommend", 100);
            put("NetworkAnalysisSpeed", 99);
        }
    };

    private ListenerRegistry<PlacementCallbackHost> placements = new ListenerRegistry<>();

    private PlacementManager() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            // This receiver's record of the previous broadcast's state, used to detect
            // transitions.
            private boolean lastConnected;

            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered at registration is skipped so the startup state
                // is not taken as a change, which leaves lastConnected false until a later
                // broadcast.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean connected = false;
                if (connectivityManager != null) {
                    // Only the mobile network type counts; Wi-Fi connectivity alone leaves
                    // connected false.
                    NetworkInfo networkInfo
                            = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        connected = true;
                    }
                }
                if (connected && !lastConnected) {
                    Logger.debug("EXTERNAL_RR_PLACEMENT", "MobileDataConnectionChangedPlacement wifi changed. start check whether placement is valid");

                    ListenerRegistry.ListResult rlt = placements.sortByPriority(placementPriorities);
                    // Returning here skips the update of lastConnected, so with no placements the
                    // same transition is detected again on the next broadcast.
                    if (null == rlt.items || rlt.items.isEmpty()) {
                        return;
                    }

                    wasConnected = true;

                    notifyPlacements(rlt.items.iterator(), true);
                } else if (!connected && lastConnected) {
                    ListenerRegistry.ListResult rlt = placements.sortByPriority(placementPriorities);
                    if (null == rlt.items || rlt.items.isEmpty()) {
                        return;
                    }

                    wasConnected = false;

                    notifyPlacements(rlt.items.iterator(), false);
                }
                lastConnected = connected;
            }
        };
        HSApplication.c().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The first call registers the connectivity receiver, so no transitions are watched before
     * someone calls this.
     */
    public static PlacementManager getInstance() {
        if (null == instance) {
            synchronized (PlacementManager.class) {
                if (null == instance) {
                    instance = new PlacementManager();
                }
            }
        }
        return instance;
    }

    // Asks each placement in turn until one reports itself valid.
    private void notifyPlacements(final Iterator<PlacementCallbackHost> iterator, final boolean connected) {
        // Each callback advances the same iterator, so placements are tried strictly in sequence
        // and the chain ends at the first acceptance or when the iterator runs out, doing nothing
        // if none accept.
        if (iterator.hasNext()) {
            final PlacementCallbackHost placement = iterator.next();
            placement.checkValid(new PlacementCallbackHost.ResultCallback() {
                @Override
                public void onResult(boolean consumed) {
                    if (consumed) {
                        placement.onReset();

                        new EventReporter("MobileDataConnection", placement.getName()).report();

                    } else {
                        notifyPlacements(iterator, connected);
                    }
                }
            }, connected);
        }
    }

    public static boolean isConnected() {
        return wasConnected;
    }

    /**
     * Added placements are only held by the registry and are consulted on the next transition.
     */
    public void addPlacement(PlacementCallbackHost placement) {
        placements.add(placement);
    }
}
