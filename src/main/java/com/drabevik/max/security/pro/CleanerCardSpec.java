package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/** Issue card of the junk clean while no clean ran for TimeIntervalInHour hours (default 6). */
public class CleanerCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Cleaner";
    }

    static boolean junkPilingUp() {
        float hours = RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", "Cleaner", "TimeIntervalInHour");
        return System.currentTimeMillis() - JunkCleanManager.getLastScanTime() >= hours * 60 * 60 * 1000;
    }

    @Override
    public boolean shouldShow() {
        return junkPilingUp();
    }

    @Override
    public Card createCard() {
        return new FeatureIssueCard(getName(), 6, R.string.issue_cleaner_title, R.string.cleaner_content_message, R.string.cleaner_content_button) {
            @Override
            void runFeature(HSAppCompatActivity activity) {
                OneTapOptimizer.startJunkClean(activity);
            }

            @Override
            public boolean isCardActive(HSAppCompatActivity activity) {
                return !junkPilingUp();
            }
        };
    }
}
