package com.drabevik.max.security.pro;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contents pushed outside the app a while after an unlock, asked in the order registered.
 * The unlock driver starts with the registry.
 */
public class PushContentRegistry {
    private static final PushContentRegistry INSTANCE = new PushContentRegistry();

    private final List<ExternalCreatorBase> contents = new CopyOnWriteArrayList<>();

    public static PushContentRegistry getInstance() {
        UserPresentManager.getInstance();
        return INSTANCE;
    }

    public void register(ExternalCreatorBase content) {
        contents.add(content);
    }

    List<ExternalCreatorBase> getContents() {
        return new ArrayList<>(contents);
    }
}
