/*
 * Memberless interface that declares no methods.
 */
package com.drabevik.max.security.pro;

public interface ParcelMarker {
}
