/*
 * Returns a new WifiBoostCard on every createCard call, under the same "WifiBooster" name that the
 * card reports.
 */
package com.drabevik.max.security.pro;

public class WifiBoostCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new WifiBoostCard();
    }

    @Override
    public String getCardName() {
        return "WifiBooster";
    }

}
