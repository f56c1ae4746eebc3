package com.drabevik.max.security.pro;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One card of a done page's result list.
 */
public interface CardProvider {
    String getName();

    boolean isEnabled();

    int getLayoutId();

    CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent);

    void bindViewHolder(Context context, CardContext cardContext, CardViewHolder cardViewHolder, int position);

    void onRecycled();
}
