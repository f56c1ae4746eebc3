/*
 * Recommends the web protection promote when the remote feature flag is on, protection is not
 * enabled and the promote has not been shown in Done. The placement argument is not consulted.
 */
package com.drabevik.max.security.pro;

public class WebProtectionPromoteProvider implements ContentRecommendRule {

    @Override
    public boolean shouldShow(String placement) {
        return AutopilotConfig.getBoolean("topic-76q94r0o2",
                "if_have_feature", false)
                && !WebProtectionPrefs.isUserEnabled()
                && !WebProtectionPrefs.isShownEnableInDone();
    }

    @Override
    public ModuleEntry getModuleEntry() {
        // A new launcher is created on every call.
        return new WebProtectionPromoteLauncher();
    }

    @Override
    public String getName() {
        return "WebProtection";
    }
}
