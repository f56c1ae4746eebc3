package com.drabevik.max.security.pro;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/** Issue card of the memory boost while used memory is past the memory alarm and no boost just ran. */
public class BoostCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Boost";
    }

    static boolean recentlyBoosted() {
        return System.currentTimeMillis() - NormalBoostProvider.getLastBoostTime() < 30 * 60 * 1000;
    }

    @Override
    public boolean shouldShow() {
        return !recentlyBoosted() && MemoryUsageProvider.getInstance().getUsagePercent(false)
                >= RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", "Memory", "MemoryAlarm");
    }

    @Override
    public Card createCard() {
        return new FeatureIssueCard(getName(), 4, R.string.issue_boost_title, R.string.issue_boost_description, R.string.z2) {
            @Override
            void runFeature(HSAppCompatActivity activity) {
                activity.startActivity(new Intent(activity, NormalBoostActivity.class));
            }

            @Override
            public boolean isCardActive(HSAppCompatActivity activity) {
                return recentlyBoosted();
            }
        };
    }
}
