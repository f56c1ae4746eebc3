package com.drabevik.max.security.pro;

import android.support.v7.widget.DefaultItemAnimator;

/** Rows fade in and out; moves and changes animate at the same pace. */
public class FadeItemAnimator extends DefaultItemAnimator {

    public FadeItemAnimator() {
        setAddDuration(240);
        setRemoveDuration(240);
        setMoveDuration(240);
        setChangeDuration(240);
    }
}
