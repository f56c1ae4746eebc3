package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row with a title over a summary, which opens something when clicked.
 */
public class IgnoreListViewHolder extends RecyclerView.ViewHolder {
    private static final int VIEW_TYPE = IgnoreListViewHolder.class.getName().hashCode();

    public final View rootView;
    public final TextView titleView;
    public final TextView summaryView;

    public IgnoreListViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        ViewGroup texts = (ViewGroup) ((ViewGroup) itemView).getChildAt(0);
        titleView = (TextView) texts.getChildAt(0);
        summaryView = (TextView) texts.getChildAt(1);
    }

    /** The row: a title over a summary, filling the width. */
    public static View createItemView(Context context) {
        int padding = BitmapUtils.dpToPx(context, 16);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(16);
        texts.addView(title);
        TextView summary = new TextView(context);
        summary.setTextSize(13);
        texts.addView(summary);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }

    /** The list view type of this row. */
    public static int getViewType() {
        return VIEW_TYPE;
    }

    public static int getItemType() {
        return getViewType();
    }
}
