package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout for a parent without attaching it, then hands the view, the parent's child
 * count (the index the view will take) and the parent to the listener, which attaches it.
 */
public class CustomLayoutHelper {
    private final LayoutInflater inflater;

    public interface OnInflateFinishedListener {
        void onInflated(View addedView, int parentIndex, ViewGroup parentView);
    }

    public CustomLayoutHelper(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void inflate(int layoutId, ViewGroup parent, OnInflateFinishedListener listener) {
        View view = inflater.inflate(layoutId, parent, false);
        listener.onInflated(view, parent.getChildCount(), parent);
    }
}
