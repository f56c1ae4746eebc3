/*
 * An item factory for ad cards that can build their view and refresh.
 */
package com.drabevik.max.security.pro;

import android.view.View;

public interface SecurityAdCard extends ItemFactory {
    View createView(ContentCardHost contentCardHost);

    void refresh();
}
