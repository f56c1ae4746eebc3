package com.drabevik.max.security.pro;

/**
 * Value checks (see Preconditions).
 */
public class ObjectChecks {

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
