package com.drabevik.max.security.pro;

import android.app.Activity;

/** Offers the call assistant on the done pages, on the same terms as CallAssistantEntryRule. */
public class CallAssistantPromoteProvider implements ContentRecommendRule {

    @Override
    public boolean isAvailable(String placement) {
        return CallAssistantEntryRule.shouldPromote();
    }

    @Override
    public ModuleEntry getEntry() {
        return new ModuleEntry() {
            @Override
            public String getName() {
                return "CallAssistant";
            }

            @Override
            public void launch(Activity sourceActivity, String placement, String indicateItem, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
                CallAssistantEntryRule.startPromotion(sourceActivity, "donebackmain");
            }
        };
    }

    @Override
    public String getName() {
        return "CallAssistant";
    }
}
