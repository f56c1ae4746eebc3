/*
 * Builds header views for a context; placement naming comes from PlacementBase.
 */
package com.drabevik.max.security.pro;

import android.content.Context;

public interface HeaderViewFactory extends PlacementBase {
    /**
     * Create the view
     */
    HeaderView createView(Context context);
}
