package com.drabevik.max.security.pro;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents that a done page may promote, asked in the order they were registered.
 */
public class PromoteContentRegistry {
    private static final PromoteContentRegistry INSTANCE = new PromoteContentRegistry();

    private final List<ContentRecommendRule> rules = new CopyOnWriteArrayList<>();

    public static PromoteContentRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ContentRecommendRule rule) {
        rules.add(rule);
    }

    /**
     * Returns the page of the first rule that passes for the module, or null when none does.
     */
    public ModuleEntry findEntry(String moduleName) {
        for (ContentRecommendRule rule : rules) {
            if (rule.shouldShow(moduleName)) {
                ModuleEntry entry = rule.getModuleEntry();
                if (entry != null) {
                    return entry;
                }
            }
        }
        return null;
    }
}
