package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;

/** The contents that the CPU cooler's done page may recommend, in the order they were registered. */
public class CpuCoolerContentRegistry {
    private static final CpuCoolerContentRegistry INSTANCE = new CpuCoolerContentRegistry();

    private final List<ContentCreator> creators = new ArrayList<>();

    public static CpuCoolerContentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(ContentCreator creator) {
        if (!creators.contains(creator)) {
            creators.add(creator);
        }
    }
}
