package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row with a title, a summary and a switch on the right.
 */
public class SwitchItemViewHolder extends RecyclerView.ViewHolder {
    private static final int VIEW_TYPE = SwitchItemViewHolder.class.getName().hashCode();

    public final View root;
    public final View rootView;
    public final TextView titleView;
    public final TextView summaryView;
    public final SwitchCompat toggle;
    public final SwitchCompat switchView;

    public SwitchItemViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        rootView = itemView;
        ViewGroup texts = (ViewGroup) ((ViewGroup) itemView).getChildAt(0);
        titleView = (TextView) texts.getChildAt(0);
        summaryView = (TextView) texts.getChildAt(1);
        toggle = (SwitchCompat) ((ViewGroup) itemView).getChildAt(1);
        switchView = toggle;
    }

    /** The row: texts on the left, the switch on the right. */
    public static View createView(Context context) {
        LinearLayout row = (LinearLayout) IgnoreListViewHolder.createItemView(context);
        SwitchCompat toggle = new SwitchCompat(context);
        // The row takes the clicks and flips the switch itself.
        toggle.setClickable(false);
        row.addView(toggle);
        return row;
    }

    public static View createItemView(Context context) {
        return createView(context);
    }

    public static View inflate(Context context) {
        return createView(context);
    }

    /** The list view type of this row. */
    public static int getViewType() {
        return VIEW_TYPE;
    }

    public static int getLayoutId() {
        return getViewType();
    }
}
