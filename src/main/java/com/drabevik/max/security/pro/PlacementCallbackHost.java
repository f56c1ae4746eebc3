/*
 * Placement contract: checkValid answers through ResultCallback whether it takes a connection
 * change; onReset follows acceptance.
 */
package com.drabevik.max.security.pro;

public interface PlacementCallbackHost extends ItemFactory {
    void checkValid(ResultCallback connectionChangedCallback, boolean connected);

    void onReset();

    interface ResultCallback {
        void onResult(boolean connected);
    }

}
