package com.drabevik.max.security.pro;

/**
 * The page that hosts result cards.
 */
public interface CardContext {
}
