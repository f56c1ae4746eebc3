package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

/**
 * Settings row of the notification center: how many notifications the organizer has held back;
 * a tap opens them. Shown while the organizer may read notifications.
 */
public class NotificationCenterBlockItem implements RecyclerCardDelegate {

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, SettingCardContext cardContext, ViewGroup parent) {
        return new SettingItemViewHolder(SettingItemViewHolder.inflateView(context, parent));
    }

    @Override
    public void bindViewHolder(final Context context, SettingCardContext cardContext, RecyclerView.ViewHolder holder, int position) {
        SettingItemViewHolder row = (SettingItemViewHolder) holder;
        row.titleView.setText(R.string.notification_blocked_title);
        int count = 0;
        Cursor cursor = context.getContentResolver().query(BlockedNotificationProvider.getOrganizerUri(context), null, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        row.summaryView.setText(context.getString(R.string.notification_blocked_count, count));
        row.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrganizerBlockedActivity.class);
                intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return BlockedNotificationProvider.isNotificationOrganizerEnabled();
    }

    @Override
    public int getItemCount() {
        return SettingItemViewHolder.getViewType();
    }

    @Override
    public void release() {
    }
}
