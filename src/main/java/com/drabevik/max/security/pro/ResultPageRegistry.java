package com.drabevik.max.security.pro;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents that the result page after a module may show above its cards, asked in the order
 * registered.
 */
public class ResultPageRegistry {
    private static final ResultPageRegistry INSTANCE = new ResultPageRegistry();

    private final List<ContentCreator> creators = new CopyOnWriteArrayList<>();

    public static ResultPageRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ContentCreator creator) {
        creators.add(creator);
    }

    /** The card of the first creator whose content may be promoted now, or null. */
    public ContentCard createContent() {
        for (ContentCreator creator : creators) {
            if (creator.isValid2()) {
                return creator.createContent();
            }
        }
        return null;
    }
}
