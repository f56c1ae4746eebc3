package com.drabevik.max.security.pro;

/**
 * Hears whether a card's feature was turned on.
 */
public interface CardEnableListener {
    void onResult(boolean enabled);
}
