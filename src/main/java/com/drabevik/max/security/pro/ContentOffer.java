package com.drabevik.max.security.pro;

/**
 * The answer to whether a content may be promoted now.
 */
public interface ContentOffer {
    interface Callback {
        void onResult(boolean valid);
    }
}
