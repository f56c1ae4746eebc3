package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.cpucooler.CpuContentProvider;

/** Settings row of the notifications about a hot phone. */
public class CpuAlertItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchItemViewHolder(SwitchItemViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        final SwitchItemViewHolder row = (SwitchItemViewHolder) holder;
        row.titleView.setText(R.string.setting_cpu_alert);
        row.summaryView.setText(R.string.setting_cpu_alert_summary);
        row.toggle.setChecked(CpuContentProvider.isAlertEnabled());
        row.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.toggle.setChecked(!row.toggle.isChecked());
                CpuContentProvider.setAlertEnabled(row.toggle.isChecked());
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
