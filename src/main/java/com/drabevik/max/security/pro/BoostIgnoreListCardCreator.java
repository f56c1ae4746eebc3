/*
 * Supplies one settings card to a RecyclerView settings list. createViewHolder hands off to
 * buildIgnoreListViewHolder to make the holder. bindViewHolder fills the title, clears the summary
 * and makes a tap open BoostIgnoreListActivity.
 */
package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.memoryboost.ignorelist.BoostIgnoreListActivity;

public class BoostIgnoreListCardCreator implements RecyclerCardDelegate {

    /**
     * Builds the holder from the item view made by IgnoreListViewHolder.createItemView;
     * cardContext and parent are not used.
     */
    public IgnoreListViewHolder buildIgnoreListViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new IgnoreListViewHolder(IgnoreListViewHolder.createItemView(context));
    }

    @Override
    public int getItemCount() {
        return IgnoreListViewHolder.getItemType();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched, so binding a wrong holder does nothing
        // rather than failing on a cast.
        if (holder instanceof IgnoreListViewHolder) {
            IgnoreListViewHolder viewHolder = (IgnoreListViewHolder) holder;
            viewHolder.titleView.setText(context.getResources().getString(R.string.vd));
            // The summary is set to an empty string on every bind, so a recycled holder does not
            // keep text from an earlier bind.
            viewHolder.summaryView.setText("");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, BoostIgnoreListActivity.class));
                }
            });
        }
    }

    @Override
    public void release() {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return buildIgnoreListViewHolder(context, cardContext, parent);
    }
}
