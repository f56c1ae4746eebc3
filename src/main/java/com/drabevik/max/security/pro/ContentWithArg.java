package com.drabevik.max.security.pro;

import android.view.View;

/**
 * A promotion card made for one screen; it is released when the screen goes.
 */
public interface ContentWithArg {
    View getContentView(ContentCardHost host);

    void release();

    /** Called once the card has come into view. */
    default void onShown() {
    }
}
