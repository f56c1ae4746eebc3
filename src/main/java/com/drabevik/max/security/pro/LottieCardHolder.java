package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view of a protection status card, placed in its container.
 */
public class LottieCardHolder {
    public final View itemView;

    private LottieCardHolder(View itemView) {
        this.itemView = itemView;
    }

    /** Inflates the layout into the parent, in place of what it showed before. */
    public static LottieCardHolder fromLayout(ViewGroup parent, int layoutId, Context context) {
        parent.removeAllViews();
        return new LottieCardHolder(LayoutInflater.from(context).inflate(layoutId, parent, true));
    }
}
