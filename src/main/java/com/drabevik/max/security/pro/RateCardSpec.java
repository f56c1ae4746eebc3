package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * The card asking the user to rate the app, until the user has rated it.
 */
public class RateCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Rate";
    }

    @Override
    public boolean shouldShow() {
        return !RateAlertUtils.hasRated();
    }

    @Override
    public Card createCard() {
        return new FeedActionCard(getName(), R.string.card_rate_title, R.string.card_rate_description, R.string.card_rate_action, 40) {
            @Override
            protected void onAction(HSAppCompatActivity activity) {
                RateAlertUtils.markRated();
                openStorePage(activity);
            }
        };
    }
}
