package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A settings row with a title, a description and a switch.
 */
public class SwitchCardViewHolder extends RecyclerView.ViewHolder {
    public final View container;
    public final TextView titleView;
    public final TextView descriptionView;
    public final SwitchCompat switchView;

    public SwitchCardViewHolder(View itemView) {
        super(itemView);
        container = itemView;
        titleView = itemView.findViewById(R.id.setting_row_title);
        descriptionView = itemView.findViewById(R.id.setting_row_summary);
        switchView = itemView.findViewById(R.id.setting_row_switch);
    }

    public static View createItemView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(getViewType(), parent, false);
    }

    public static int getViewType() {
        return R.layout.setting_switch_row;
    }
}
