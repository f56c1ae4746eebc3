package com.drabevik.max.security.pro;

import android.view.View;

/**
 * A promotion card shown on the lock screen or the app-lock screen.
 */
public interface ContentCard {
    String getContentType();

    View getContentView(ContentCardHost host);

    View getAppLockContentView(ContentCardHost host);

    void onContentShown();

    void onContentHidden();
}
