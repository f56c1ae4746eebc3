package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Settings row of the toggle bar's options. The bar's one option is its switch, which
 * NotificationToggleSwitchItem shows, so this row is not shown.
 */
public class NotificationToggleSettingItem implements RecyclerCardDelegate {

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
