package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On leaving the main page, opens the first registered exit content that should show.
 */
public class ExitAdManager {
    private static final ExitAdManager INSTANCE = new ExitAdManager();

    private final List<EntryRule> contents = new CopyOnWriteArrayList<>();

    public static ExitAdManager getInstance() {
        return INSTANCE;
    }

    public void register(EntryRule content) {
        contents.add(content);
    }

    /** Returns whether something was opened; if not, the page leaves as usual. */
    public boolean tryShow(HSAppCompatActivity activity) {
        for (EntryRule content : contents) {
            if (content.shouldShow()) {
                Logger.debug("ExitAdManager", "tryShow() launches " + content.getName());
                content.launch(activity);
                return true;
            }
        }
        return false;
    }
}
