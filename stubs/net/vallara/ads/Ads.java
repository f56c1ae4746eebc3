// Stand-in for the ad SDK's placement service (outside code that can't be had): no ad network is
// reached here, so every ad placement answers "no ad". It keeps which ad placements are active.
package net.vallara.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Ads {
    private static final Set<String> ACTIVE = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;

    private Ads() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void activate(String... adPlacements) {
        Collections.addAll(ACTIVE, adPlacements);
    }

    public static void deactivate(String... adPlacements) {
        for (String adPlacement : adPlacements) {
            ACTIVE.remove(adPlacement);
        }
    }

    public static boolean isActive(String adPlacement) {
        return ACTIVE.contains(adPlacement);
    }

    /** Ads cached for the placement: none. */
    public static <T> List<T> fetch(String adPlacement, int count) {
        return new ArrayList<>();
    }

    public static int getAvailableCount(String adPlacement) {
        return 0;
    }

    public static float getCpm(String adPlacement) {
        return 0f;
    }

    /** There is no network to preload from, so nothing is cached. */
    public static void preload(String adPlacement, int count) {
    }

    /** A load ends, as a real one does when no network fills it, on the main thread a moment later. */
    public static void loadNoFill(Runnable onFinished) {
        MAIN.post(onFinished);
    }

    public static void cancel(Runnable onFinished) {
        MAIN.removeCallbacks(onFinished);
    }
}
