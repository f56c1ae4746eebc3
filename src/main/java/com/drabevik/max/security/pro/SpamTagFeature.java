package com.drabevik.max.security.pro;

/** Tagging a caller after a call (the old alert's tag view) is offered only where this is switched on. */
public class SpamTagFeature {

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "CallAssistant", "SpamCall", "TagEnable");
    }
}
