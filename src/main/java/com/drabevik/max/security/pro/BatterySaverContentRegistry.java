package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

/** The contents that the battery saver's done page may recommend, in the order they were registered. */
public class BatterySaverContentRegistry {
    private static final BatterySaverContentRegistry INSTANCE = new BatterySaverContentRegistry();

    private final List<ContentCreator> creators = new ArrayList<>();

    public static BatterySaverContentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ContentCreator creator) {
        if (!creators.contains(creator)) {
            creators.add(creator);
        }
    }
}
