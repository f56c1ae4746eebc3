/*
 * Checked exception that may carry a cause and nothing else.
 */
package com.drabevik.max.security.pro;

public final class WrappedException extends Exception {
    public WrappedException() {
    }

    public WrappedException(Throwable th) {
        super(th);
    }
}
