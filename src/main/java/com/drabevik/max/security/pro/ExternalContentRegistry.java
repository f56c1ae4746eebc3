package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents shown outside the app right after an unlock, asked in the order registered. The
 * unlock driver starts with the registry.
 */
public class ExternalContentRegistry {
    private static final ExternalContentRegistry INSTANCE = new ExternalContentRegistry();

    private final List<ExternalContent> contents = new CopyOnWriteArrayList<>();

    public static ExternalContentRegistry getInstance() {
        UserPresentManager.getInstance();
        return INSTANCE;
    }

    public void register(ExternalContent content) {
        contents.add(content);
    }

    List<ExternalContent> getContents() {
        return new ArrayList<>(contents);
    }
}
