package com.bridazo.test.module.privatemessage.homepage;

import android.net.Uri;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.drabevik.max.security.pro.R;

/** The private messages that the organizer keeps out of the status bar, shown as the organizer's list. */
public class PrivateMessageActivity extends OrganizerBlockedActivity {

    @Override
    protected Uri getNotificationsUri() {
        return BlockedNotificationProvider.getPrivateMessageUri(this);
    }

    @Override
    protected int getTitleRes() {
        return R.string.private_message_title;
    }
}
