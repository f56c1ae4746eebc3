package com.drabevik.max.security.pro;

import android.app.Activity;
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
                DoneActivityLauncher.showResult(activity, moduleName, origin, toolbarTitle, labelTitle, labelSubtitle);
            }
        };
    }
}
