package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;

/**
 * The card asking for the accessibility service, while it is off.
 */
public class PermissionCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Permission";
    }

    @Override
    public boolean shouldShow() {
        return !AccessUtils.isAccessibilityGranted();
    }

    @Override
    public Card createCard() {
        return new FeedActionCard(getName(), R.string.card_permission_title, R.string.card_permission_description, R.string.card_permission_action, 60) {
            @Override
            protected void onAction(HSAppCompatActivity activity) {
                AccessUtils.openAccessibilitySettings(activity);
            }
        };
    }
}
