package com.drabevik.max.security.pro;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects native app placement names to turn on or off, the native twin of AdPlacementBatch. A
 * name is in at most one set, and the last call for it wins.
 */
public class NativePlacementActivator {
    private final Set<String> activePlacements = new HashSet<>();
    private final Set<String> inactivePlacements = new HashSet<>();

    public NativePlacementActivator activate(String... appPlacements) {
        List<String> names = Arrays.asList(appPlacements);
        activePlacements.addAll(names);
        inactivePlacements.removeAll(names);
        return this;
    }

    public NativePlacementActivator deactivate(String... appPlacements) {
        List<String> names = Arrays.asList(appPlacements);
        activePlacements.removeAll(names);
        inactivePlacements.addAll(names);
        return this;
    }

    /**
     * Passes the live sets without clearing them, so a reused activator resends every earlier
     * change on each commit.
     */
    public void commit() {
        AdManager.update(activePlacements, inactivePlacements);
    }
}
