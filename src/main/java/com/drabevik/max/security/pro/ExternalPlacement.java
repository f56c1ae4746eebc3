/*
 * Contract for content offered on a Wi‑Fi change: checkContent reports validity through Callback
 * given the connection state, and showContent2 then displays it.
 */
package com.drabevik.max.security.pro;

public interface ExternalPlacement extends ItemFactory {
    void showContent2();

    void checkContent(Callback callback, boolean connected);

    interface Callback {
        void onResult(boolean valid);
    }
}
