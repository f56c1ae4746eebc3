package com.drabevik.max.security.pro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;

/**
 * Settings row that switches the notification toggle bar on or off. The whole row acts as the
 * switch.
 */
public class NotificationToggleSwitchItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.toggle.setChecked(SettingProvider.isNotificationToggleEnabled(context));
        viewHolder.title.setText(R.string.netlock_toggle_bar);
        viewHolder.summaryView.setText("");
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.toggle.setChecked(!viewHolder.toggle.isChecked());
                SettingProvider.setNotificationToggleEnabled(context, viewHolder.toggle.isChecked());
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getItemCount() {
        return ViewHolder.getLayoutId();
    }
}
