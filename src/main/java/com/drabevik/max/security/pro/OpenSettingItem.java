package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** A settings row without a switch: a title over a summary that opens something when clicked. */
abstract class OpenSettingItem implements RecyclerCardDelegate {
    private final int titleRes;
    private final int summaryRes;

    OpenSettingItem(int titleRes, int summaryRes) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
    }

    abstract void open(Context context);

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new IgnoreListViewHolder(IgnoreListViewHolder.createItemView(context));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        IgnoreListViewHolder row = (IgnoreListViewHolder) holder;
        row.titleView.setText(titleRes);
        row.summaryView.setText(summaryRes);
        row.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(context);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getItemCount() {
        return IgnoreListViewHolder.getViewType();
    }

    @Override
    public void release() {
    }
}
