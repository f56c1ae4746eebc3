/*
 * An interface that declares no methods or constants.
 */
package com.drabevik.max.security.pro;

public abstract interface MarkerInterface {
}
