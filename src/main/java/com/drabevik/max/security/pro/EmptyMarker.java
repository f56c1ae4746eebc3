/*
 * A final class with no members or behaviour of its own.
 */
package com.drabevik.max.security.pro;

public final class EmptyMarker {
}
