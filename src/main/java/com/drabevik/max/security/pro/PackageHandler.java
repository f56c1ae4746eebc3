/*
 * Contract for exit handlers: check answers through the callback, and onFinished runs after an
 * accepting answer.
 */
package com.drabevik.max.security.pro;

public interface PackageHandler extends ItemFactory {
    void check(String packageName, Callback callback);

    void onFinished();

    interface Callback {
        void onResult(boolean result);
    }
}
