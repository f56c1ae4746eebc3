/*
 * Checked exception with an optional message and no further state.
 */
package com.drabevik.max.security.pro;

public final class ProcessingException extends Exception {
    public ProcessingException() {
    }

    public ProcessingException(String message) {
        super(message);
    }
}
