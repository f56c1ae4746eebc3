/*
 * Builds toggle notification views and drops their cached icon bitmaps.
 */
package com.drabevik.max.security.pro;

import android.widget.RemoteViews;

public interface RemoteViewsProvider {
    RemoteViews buildRemoteViews();
    void clearCache();
}
