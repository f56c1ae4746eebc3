package com.drabevik.max.security.pro;

/**
 * Content shown outside the app a while after the user unlocks the phone.
 */
public interface ExternalCreatorBase {
    String getPlacementName();

    void checkValid(Callback callback);

    void onUserPresent();

    interface Callback {
        void onResult(boolean valid);
    }
}
