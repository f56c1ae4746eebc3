package com.drabevik.max.security.pro;

import android.content.Context;

/** Push of the junk clean when a clean was asked for and is still pending. */
public class CleanerJunkPushContent extends FeaturePushContent {

    public CleanerJunkPushContent() {
        super("CleanerJunk", "EXTRA_VALUE_JUNK", 803108);
    }

    @Override
    boolean isNeeded() {
        return JunkCleanManager.isReminderEnabled() && new JunkCleanContent().isJunkPilingUp() && JunkCleanManager.needsClean();
    }

    @Override
    CharSequence getText(Context context) {
        return context.getString(R.string.cleaner_content_message);
    }
}
