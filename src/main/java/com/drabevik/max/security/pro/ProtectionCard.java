/*
 * Defines a protection status card that supplies its view, animation path, text and safe flag, can
 * push text updates to a listener, and is stopped by release.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.ViewGroup;

public interface ProtectionCard {
    LottieCardHolder createView(ViewGroup parent, Context context);

    String getLottiePath();

    void setListener(ProtectionCardListener listener);

    String getText();

    boolean isSafe();

    void release();

    interface ProtectionCardListener {
        void onUpdate(String textValue);
    }
}
