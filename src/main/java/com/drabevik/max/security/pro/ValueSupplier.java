package com.drabevik.max.security.pro;

/**
 * Generic supplier of a single value of type V.
 */
public interface ValueSupplier<V> {
    /** Returns the value. */
    public V getValue();
}
