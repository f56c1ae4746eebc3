package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row of a feature-settings section. isEmpty tells whether the row is shown on this device
 * and getItemCount gives the view type of its holder.
 */
public interface RecyclerCardDelegate {
    RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent);

    void bindViewHolder(Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position);

    boolean isEmpty();

    int getItemCount();

    void release();
}
