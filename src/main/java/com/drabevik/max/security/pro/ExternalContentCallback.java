package com.drabevik.max.security.pro;

/**
 * The answer of an outside-app content to whether it may show now.
 */
public interface ExternalContentCallback {
    void onResult(boolean valid);
}
