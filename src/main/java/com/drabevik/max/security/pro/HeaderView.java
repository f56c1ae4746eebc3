package com.drabevik.max.security.pro;

import android.view.View;

/**
 * Gives access to a header's Android view, plus a refresh hook.
 */
public interface HeaderView {
    /**
     * Get the view of the header object
     *
     * @return View
     */
    View getView();

    void refresh();
}
