package com.drabevik.max.security.pro;

/**
 * Something registered and looked up by its name (placements, cards, package handlers).
 */
public interface ItemFactory {
    String getName();
}
