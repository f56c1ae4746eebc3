package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * On entering the main page, opens the first placement rule that should show, at most once until
 * reset.
 */
public class EnterAdManager {
    private static final EnterAdManager INSTANCE = new EnterAdManager();

    private boolean shown;

    public static EnterAdManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        shown = false;
    }

    /** Returns whether something was opened. */
    public boolean shouldShow(HSAppCompatActivity activity) {
        if (shown) {
            return false;
        }
        EntryRule rule = PlacementRuleRegistry.getInstance().findRule();
        if (rule == null) {
            return false;
        }
        shown = true;
        Logger.debug("EnterAdManager", "shouldShow() launches " + rule.getName());
        rule.launch(activity);
        return true;
    }
}
