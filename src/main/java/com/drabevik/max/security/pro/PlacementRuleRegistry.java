package com.drabevik.max.security.pro;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the main page may open when the user enters the app, asked in the order registered.
 */
public class PlacementRuleRegistry {
    private static final PlacementRuleRegistry INSTANCE = new PlacementRuleRegistry();

    private final List<EntryRule> rules = new CopyOnWriteArrayList<>();

    public static PlacementRuleRegistry getInstance() {
        return INSTANCE;
    }

    public void register(EntryRule rule) {
        rules.add(rule);
    }

    /** The first rule that should show now, or null. */
    public EntryRule findRule() {
        for (EntryRule rule : rules) {
            if (rule.shouldShow()) {
                return rule;
            }
        }
        return null;
    }
}
