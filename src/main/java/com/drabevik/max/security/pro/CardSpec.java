package com.drabevik.max.security.pro;

/**
 * Describes one card of the card feed: whether it applies now, and the card itself.
 */
public interface CardSpec {
    String getName();

    boolean shouldShow();

    Card createCard();
}
