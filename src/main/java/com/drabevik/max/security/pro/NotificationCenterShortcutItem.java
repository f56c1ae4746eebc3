package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Context;

/** Settings row of the notification bar that opens the notification organizer. */
public class NotificationCenterShortcutItem extends OpenSettingItem {

    public NotificationCenterShortcutItem() {
        super(R.string.ai6, R.string.glue_organizer_shortcut_summary);
    }

    @Override
    void open(Context context) {
        NotificationNavigator.open((Activity) context);
    }
}
