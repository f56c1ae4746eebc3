package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * Settings row of the notification organizer's switch: it is on while the app may read the
 * notifications, so the row opens the system screen that grants or takes that access.
 */
public class NotificationCenterSwitchItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SwitchItemViewHolder(SwitchItemViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        SwitchItemViewHolder row = (SwitchItemViewHolder) holder;
        row.titleView.setText(R.string.ai6);
        row.summaryView.setText(R.string.glue_organizer_switch_summary);
        row.toggle.setChecked(BlockedNotificationProvider.isNotificationOrganizerEnabled());
        row.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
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
