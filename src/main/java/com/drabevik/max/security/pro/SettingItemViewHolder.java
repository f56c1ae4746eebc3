package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A settings row with a title, a summary and an extra note, opened by a click.
 */
public class SettingItemViewHolder extends RecyclerView.ViewHolder {
    public final View itemContainer;
    public final TextView titleView;
    public final TextView summaryView;
    public final TextView extraView;

    public SettingItemViewHolder(View itemView) {
        super(itemView);
        itemContainer = itemView;
        titleView = itemView.findViewById(R.id.setting_row_title);
        summaryView = itemView.findViewById(R.id.setting_row_summary);
        extraView = itemView.findViewById(R.id.setting_row_extra);
    }

    public static View inflateView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(getViewType(), parent, false);
    }

    public static int getViewType() {
        return R.layout.setting_text_row;
    }
}
