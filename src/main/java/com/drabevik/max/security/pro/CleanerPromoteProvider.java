package com.drabevik.max.security.pro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Promotes the junk clean after another module finishes, while junk piles up (the rule of the
 * cleaner's card): the page it opens shows the module's result, and its cleaner card offers the
 * junk clean.
 */
public class CleanerPromoteProvider implements ContentRecommendRule {

    @Override
    public String getName() {
        return "Cleaner";
    }

    @Override
    public boolean shouldShow(String moduleName) {
        return !TextUtils.equals(moduleName, getName()) && CleanerCardSpec.junkPilingUp();
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new ModuleEntry() {
            @Override
            public String getName() {
                return CleanerPromoteProvider.this.getName();
            }

            @Override
            public void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
                Intent intent = new Intent(activity, DoneResultActivity.class);
                intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
                intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
                intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
                intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
                intent.putExtra("EXTRA_KEY_ORIGIN", origin);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        };
    }
}
