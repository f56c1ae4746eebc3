package com.drabevik.max.security.pro;

import android.app.Activity;

/** Offers the call assistant on the done pages, on the same terms as CallAssistantEntryRule. */
public class CallAssistantPromoteProvider implements ContentRecommendRule {

    @Override
    public boolean shouldShow(String moduleName) {
        return CallAssistantEntryRule.shouldPromote();
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new ModuleEntry() {
            @Override
            public String getName() {
                return "CallAssistant";
            }

            @Override
            public void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
                CallAssistantEntryRule.startPromotion(activity, "donebackmain");
            }
        };
    }

    @Override
    public String getName() {
        return "CallAssistant";
    }
}
