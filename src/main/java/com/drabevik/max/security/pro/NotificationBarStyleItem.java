package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Settings row of the toggle bar's style. The bar has one style, chosen by the code (full with the
 * network row while network analysis is on, else compact), so the row has nothing to offer and is
 * not shown.
 */
public class NotificationBarStyleItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new IgnoreListViewHolder(IgnoreListViewHolder.createItemView(context));
    }

    @Override
    public void bindViewHolder(Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getItemCount() {
        return IgnoreListViewHolder.getViewType();
    }

    @Override
    public void release() {
    }
}
