package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

/** The contents that the boost-plus done page may recommend, in the order they were registered. */
public class BoostPlusContentRegistry {
    private static final BoostPlusContentRegistry INSTANCE = new BoostPlusContentRegistry();

    private final List<ContentCreator> creators = new ArrayList<>();

    public static BoostPlusContentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ContentCreator creator) {
        if (!creators.contains(creator)) {
            creators.add(creator);
        }
    }
}
