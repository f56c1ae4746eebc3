package com.drabevik.max.security.pro;

/**
 * Content offered when an app is installed, uninstalled or upgraded: it checks whether it applies
 * to the package, and the first that does is shown.
 */
public interface PlacementCallback extends ItemFactory {
    void check(String packageName, Callback callback);

    void onFinished();

    interface Callback {
        void onResult(boolean result);
    }
}
