package com.drabevik.max.security.pro;

import android.support.v7.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;

/**
 * One card of the card feed.
 */
public interface Card {
    String getCardName();

    int getLayoutResId();

    int getPriority();

    boolean isRemovable();

    boolean isCardActive(HSAppCompatActivity activity);

    RecyclerView.ViewHolder createViewHolder(HSAppCompatActivity activity);

    void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder holder, int position, CardActions cardActions);

    void enableCard(HSAppCompatActivity activity, CardEnableListener cardEnableListener);

    void onCardShown(HSAppCompatActivity activity);

    void onCardDestroyed();
}
