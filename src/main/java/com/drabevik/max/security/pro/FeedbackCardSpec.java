package com.drabevik.max.security.pro;

import android.text.TextUtils;

import com.bridazo.test.HSAppCompatActivity;

/**
 * The card asking for feedback, shown when the remote config gives a feedback page.
 */
public class FeedbackCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Feedback";
    }

    @Override
    public boolean shouldShow() {
        return !TextUtils.isEmpty(RemoteConfig.getText("Application", "Modules", "FeedBackURL"));
    }

    @Override
    public Card createCard() {
        return new FeedActionCard(getName(), R.string.card_feedback_title, R.string.card_feedback_description, R.string.card_feedback_action, 20) {
            @Override
            protected void onAction(HSAppCompatActivity activity) {
                DimenUtils.openUrl(activity, RemoteConfig.getText("Application", "Modules", "FeedBackURL"));
            }
        };
    }
}
