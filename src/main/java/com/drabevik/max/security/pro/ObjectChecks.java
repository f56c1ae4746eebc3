package com.drabevik.max.security.pro;

/**
 * Argument checks that fail fast.
 */
public class ObjectChecks {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
