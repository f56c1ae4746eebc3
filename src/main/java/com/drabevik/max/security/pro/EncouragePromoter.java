/*
 * Opens the encourage promotion screen for one picked item and counts the showing. launch packs
 * the caller's toolbar and label texts, the entrance, the origin and the item into intent extras,
 * starts the activity, and then raises the one-day show count.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.security.recommendrule.UserEncouragePromoteActivity;
import com.bridazo.test.module.security.userencourage.EncourageItem;

public class EncouragePromoter implements ModuleEntry {

    private EncourageItem item;

    public EncouragePromoter(EncourageItem item) {
        this.item = item;
    }

    @Override
    public String getName() {
        return "UserEncourage";
    }

    @Override
    public void launch(Activity activity, String entrance, String origin, String toolBarName, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, UserEncouragePromoteActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolBarName);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", entrance);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        intent.putExtra("EXTRA_KEY_ENCOURAGE_CONTENT", item);

        activity.startActivity(intent);
        // Passing 0 for both animation resources turns off the transition, so the promotion screen
        // appears without an animation.
        activity.overridePendingTransition(0, 0);
        EncourageManager.incrementOneDayShowedCount();
    }
}
