/*
 * Receives a single Boolean value each time one is reported.
 */
package com.drabevik.max.security.pro;

public interface BooleanListener {
    void onChanged(boolean value);
}
