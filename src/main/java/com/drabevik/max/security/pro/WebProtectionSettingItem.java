package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Settings row that switches web protection on and off (WebProtectionPrefs' switch); the whole
 * row acts as the toggle.
 */
public class WebProtectionSettingItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchItemViewHolder(SwitchItemViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        final SwitchItemViewHolder row = (SwitchItemViewHolder) holder;
        row.titleView.setText(R.string.arq);
        row.summaryView.setText(context.getString(R.string.ar9, context.getString(R.string.db)));
        row.toggle.setChecked(WebProtectionPrefs.isSwitchOn());
        row.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.toggle.setChecked(!row.toggle.isChecked());
                WebProtectionPrefs.setSwitchEnabled(row.toggle.isChecked());
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getItemCount() {
        return SwitchItemViewHolder.getViewType();
    }

    @Override
    public void release() {
    }
}
