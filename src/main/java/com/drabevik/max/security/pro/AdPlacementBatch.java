/*
 * Gathers activate and deactivate requests for express app placements into two sets, then passes
 * both sets to ExpressAdManagerWrapper.commit in one call. activate and deactivate return the
 * batch, so calls can be chained, and nothing reaches the wrapper before commit.
 */
package com.drabevik.max.security.pro;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdPlacementBatch {
    private Set<String> activePlacements;
    private Set<String> inactivePlacements;

    public AdPlacementBatch() {
        activePlacements = new HashSet<>();
        inactivePlacements = new HashSet<>();
    }

    /**
     * Moves names into the active set and out of the inactive set, so the last call for a name
     * wins. For example, deactivate("A") then activate("A") leaves A only in the active set.
     * Repeated names collapse because both are sets.
     */
    public AdPlacementBatch activate(String... appPlacements) {
        List<String> appPlacementsToActive = Arrays.asList(appPlacements);
        activePlacements.addAll(appPlacementsToActive);
        inactivePlacements.removeAll(appPlacementsToActive);
        Logger.debug("ExpressAdWrapper", "AcbExpressAdActivator activePlacementInProcess() appPlacements : " + appPlacements);
        return this;
    }

    public AdPlacementBatch deactivate(String... appPlacements) {
        List<String> appPlacementsToDeactive = Arrays.asList(appPlacements);
        activePlacements.removeAll(appPlacementsToDeactive);
        inactivePlacements.addAll(appPlacementsToDeactive);
        Logger.debug("ExpressAdWrapper", "AcbExpressAdActivator deactivePlacementInProcess() appPlacements : " + appPlacements);
        return this;
    }

    /**
     * The sets are not cleared, so committing the same batch again resends the same requests.
     */
    public void commit() {
        ExpressAdManagerWrapper.commit(activePlacements, inactivePlacements);
        Logger.debug("ExpressAdWrapper", "AcbExpressAdActivator commit()");
    }
}
