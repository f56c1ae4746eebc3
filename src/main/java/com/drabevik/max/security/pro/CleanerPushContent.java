package com.drabevik.max.security.pro;

import android.content.Context;

/** Push of the junk clean when no clean ran for a while. */
public class CleanerPushContent extends FeaturePushContent {

    public CleanerPushContent() {
        super("Cleaner", "EXTRA_VALUE_JUNK", 803107);
    }

    @Override
    boolean isNeeded() {
        return JunkCleanManager.isReminderEnabled() && new JunkCleanContent().findJunkPilingUp();
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.cleaner_content_message);
    }
}
