package com.drabevik.max.security.pro;

/**
 * The battery saver's promotion: the done-page card that offers it. A start-up step makes it
 * once, which loads the app usage data that the card asks about.
 */
public class BatterySaverPromoteHelper {

    public static CardProvider getPromoteItem() {
        return new BatterySaverDoneCardFactory().createCard();
    }
}
