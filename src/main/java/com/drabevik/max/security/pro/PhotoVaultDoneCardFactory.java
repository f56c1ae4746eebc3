/*
 * Makes a fresh PhotoVaultDoneCard per call, under the card's "PhotoVault" name.
 */
package com.drabevik.max.security.pro;

public class PhotoVaultDoneCardFactory implements CardProviderFactory {
    @Override
    public CardProvider createCard() {
        return new PhotoVaultDoneCard();
    }

    @Override
    public String getCardName() {
        return "PhotoVault";
    }
}
