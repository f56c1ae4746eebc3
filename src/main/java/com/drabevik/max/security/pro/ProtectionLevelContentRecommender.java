/*
 * Decides whether the "ProtectionLevel" recommendation may show. It checks, in order, a remote
 * enable flag, the topic flag, whether the detail screen was already seen, a display count cap, a
 * minimum interval since the last display, and the current protection level. shouldShow only reads
 * state. recordDisplay advances the count and the last display time, so it has to be called each
 * time the recommendation is shown, or the cap and the interval never take effect.
 */
package com.drabevik.max.security.pro;

import com.ihs.app.framework.HSApplication;

public class ProtectionLevelContentRecommender implements ContentRecommendRule {
    @Override
    public String getName() {
        return "ProtectionLevel";
    }

    @Override
    public boolean shouldShow(String entrance) {
        // The stored and remote checks run before the level calculation, which queries every
        // feature and may write their stored states.
        boolean enable = RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "Enable"});
        if (!enable || !ProtectionLevelUtils.isProtectionLevelTopicEnabled() || ProtectionLevelUtils.isDetailShown()) {
            return false;
        }
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level_content_creator");

        if (!isDisplayCountBelowLimit(prefsHelper)) {
            return false;
        }

        if (!isIntervalElapsed(prefsHelper)) {
            return false;
        }
        int[] levelArray = new ProtectionLevelController().getScoreAndLevel();
        // Index 1 of the pair is the level, and only levels 0 and 1 qualify.
        return levelArray[1] == 1 || levelArray[1] == 0;
    }

    @Override
    public ModuleEntry getModuleEntry() {
        return new PromoteProtectionLevelLauncher();
    }


    private boolean isDisplayCountBelowLimit(PrefsHelper prefsHelper) {
        int currentDisplayCount = prefsHelper.getInt("PREF_KEY_DISPLAY_COUNT", 0);
        // With no remote value the limit defaults to 0, and since the count starts at 0, 0 < 0
        // fails and nothing is shown.
        int displayCountLimit = RemoteConfig.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "DisplayCountLimit"});
        return currentDisplayCount < displayCountLimit;
    }

    private boolean isIntervalElapsed(PrefsHelper prefsHelper) {
        int requiredInterval = RemoteConfig.getInt(24, new String[]{"Application", "ContentRecommendRule", "Content", getName(), "TimeIntervalInHour"});
        long lastDisplayTime = prefsHelper.getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L);
        // A never-shown entry has time 0 and passes. The product is a long: 24 h gives 86,400,000
        // ms.
        boolean elapsed = System.currentTimeMillis() - lastDisplayTime > requiredInterval * 60L * 60 * 1000;
        return elapsed;
    }

    public static void recordDisplay() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(HSApplication.getContext(), "optimizer_protection_level_content_creator");
        int currentDisplayCount = prefsHelper.getInt("PREF_KEY_DISPLAY_COUNT", 0);
        prefsHelper.putInt("PREF_KEY_DISPLAY_COUNT", currentDisplayCount + 1);
        prefsHelper.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }
}
