package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The card specs of the card feed.
 */
public class CardSpecRegistry {
    private static final CardSpecRegistry INSTANCE = new CardSpecRegistry();

    private final List<CardSpec> specs = new CopyOnWriteArrayList<>();

    public static CardSpecRegistry getInstance() {
        return INSTANCE;
    }

    public void register(CardSpec spec) {
        specs.add(spec);
    }

    /** Fresh cards of the specs that apply now, highest priority first. */
    public List<Card> createCards() {
        List<Card> cards = new ArrayList<>();
        for (CardSpec spec : specs) {
            if (spec.shouldShow()) {
                cards.add(spec.createCard());
            }
        }
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card first, Card second) {
                return Integer.compare(second.getPriority(), first.getPriority());
            }
        });
        return cards;
    }
}
