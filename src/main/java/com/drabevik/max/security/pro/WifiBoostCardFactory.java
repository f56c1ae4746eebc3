package com.drabevik.max.security.pro;

/**
 * Returns a new WifiBoostCard on each call, under the same "WifiBooster" name.
 */
public class WifiBoostCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createProvider() {
        return new WifiBoostCard();
    }

    @Override
    public String getName() {
        return "WifiBooster";
    }

}
