/*
 * Callback type for installation events; it adds nothing to PlacementCallback.
 */
package com.drabevik.max.security.pro;

public interface InstallationListener extends PlacementCallback {}
