/*
 * Module entry named "ProtectionLevel", the same name the content recommender uses; it opens the
 * promotion screen with its launch arguments passed as intent extras.
 */
package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.protectionlevel.donepage.PromoteProtectionLevelActivity;

public class PromoteProtectionLevelLauncher implements ModuleEntry {
    @Override
    public String getName() {
        return "ProtectionLevel";
    }

    @Override
    public void launch(Activity activity, String launchSource, String entrance, String title, CharSequence subtitle, CharSequence bonusTitle) {
        Intent intent = new Intent(activity, PromoteProtectionLevelActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", title);
        // Keys do not follow the parameter names: subtitle goes to the label title, and bonusTitle
        // to the label subtitle.
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", subtitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", bonusTitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", launchSource);
        intent.putExtra("EXTRA_KEY_ORIGIN", entrance);
        activity.startActivity(intent);
        // Zero for both resources turns off the enter and exit transition animations.
        activity.overridePendingTransition(0, 0);
    }
}
