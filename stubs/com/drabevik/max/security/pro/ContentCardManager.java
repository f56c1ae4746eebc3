// Stand-in for the ad SDK's feed card manager (outside code that can't be had): the feed has no
// ad, so there is no card view to show.
package com.drabevik.max.security.pro;

import android.view.View;

public class ContentCardManager {
    private static final ContentCardManager INSTANCE = new ContentCardManager();

    public static ContentCardManager getInstance() {
        return INSTANCE;
    }

    /** The feed ad's card, or null when there is none. */
    public View createCardView(ContentCardHost host) {
        return null;
    }

    public void release() {
    }
}
