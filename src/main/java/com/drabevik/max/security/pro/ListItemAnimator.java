package com.drabevik.max.security.pro;

import android.support.v7.widget.DefaultItemAnimator;

/** The list animation of removed and added items: a short fade and move. */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setAddDuration(200);
        setRemoveDuration(200);
        setMoveDuration(250);
    }
}
