package com.drabevik.max.security.pro;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

/** Settings row that opens the notifications the organizer blocked. */
public class NotificationCenterBlockItem extends OpenSettingItem {

    public NotificationCenterBlockItem() {
        super(R.string.glue_organizer_blocked_title, R.string.glue_organizer_blocked_summary);
    }

    @Override
    void open(Context context) {
        context.startActivity(new Intent(context, OrganizerBlockedActivity.class)
                .putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings"));
    }
}
