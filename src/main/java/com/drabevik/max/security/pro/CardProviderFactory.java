package com.drabevik.max.security.pro;

/**
 * Makes a fresh card for each done page.
 */
public interface CardProviderFactory {
    CardProvider createCard();

    String getCardName();
}
