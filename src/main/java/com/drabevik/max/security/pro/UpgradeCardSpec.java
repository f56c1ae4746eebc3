package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;
import com.ihs.app.framework.HSApplication;

/**
 * The card offering a newer version, when the remote config names one above the installed one.
 */
public class UpgradeCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Upgrade";
    }

    @Override
    public boolean shouldShow() {
        return RemoteConfig.getInt(0, "Application", "Update", "LatestVersionCode") > HSApplication.i().b;
    }

    @Override
    public Card createCard() {
        return new FeedActionCard(getName(), R.string.card_upgrade_title, R.string.card_upgrade_description, R.string.card_upgrade_action, 80) {
            @Override
            protected void onAction(HSAppCompatActivity activity) {
                openStorePage(activity);
            }
        };
    }
}
