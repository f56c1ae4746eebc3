package com.drabevik.max.security.pro;

/**
 * Something shown in a placement, known by its placement name.
 */
public interface PlacementBase {
    String getPlacementName();
}
