package com.drabevik.max.security.pro;

import android.content.Context;
import android.widget.Toast;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/** Settings row that clears the notifications the organizer blocked. */
public class NotificationCenterCleanItem extends OpenSettingItem {

    public NotificationCenterCleanItem() {
        super(R.string.glue_organizer_clean_title, R.string.glue_organizer_clean_summary);
    }

    @Override
    void open(Context context) {
        int cleared = context.getContentResolver().delete(BlockedNotificationProvider.getOrganizerUri(context), null, null);
        Toast.makeText(context, context.getResources().getQuantityString(R.plurals.glue_organizer_cleared, cleared, cleared), Toast.LENGTH_SHORT).show();
    }
}
