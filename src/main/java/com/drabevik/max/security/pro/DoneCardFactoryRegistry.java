package com.drabevik.max.security.pro;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The card factories of the done page's result list, in the order they were registered.
 */
public class DoneCardFactoryRegistry {
    private static final DoneCardFactoryRegistry INSTANCE = new DoneCardFactoryRegistry();

    private final List<CardProviderFactory> factories = new CopyOnWriteArrayList<>();

    public static DoneCardFactoryRegistry getInstance() {
        return INSTANCE;
    }

    public void register(CardProviderFactory factory) {
        factories.add(factory);
    }

    /**
     * Fresh cards for a module's result page: those that are enabled, without the card of the
     * module that just finished.
     */
    public List<CardProvider> createCards(String moduleName) {
        List<CardProvider> cards = new ArrayList<>();
        for (CardProviderFactory factory : factories) {
            if (TextUtils.equals(factory.getCardName(), moduleName)) {
                continue;
            }
            CardProvider card = factory.createCard();
            if (card != null && card.isEnabled()) {
                cards.add(card);
            }
        }
        return cards;
    }
}
