/*
 * Callback type for uninstallation events; it adds nothing to PlacementCallback.
 */
package com.drabevik.max.security.pro;

public interface UninstallationListener extends PlacementCallback {
}
