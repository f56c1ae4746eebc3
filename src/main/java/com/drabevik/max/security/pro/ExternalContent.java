package com.drabevik.max.security.pro;

/**
 * Content shown outside the app as soon as the user unlocks the phone.
 */
public interface ExternalContent {
    String getName();

    void checkValid(ExternalContentCallback callback);

    void showNotification();
}
