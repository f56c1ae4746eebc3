package com.drabevik.max.security.pro;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/** Issue card of the notification organizer while it is off; it opens the organizer. */
public class NotificationCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean shouldShow() {
        return !BlockedNotificationProvider.isNotificationOrganizerEnabled();
    }

    @Override
    public Card createCard() {
        return new FeatureIssueCard(getName(), 3, R.string.ai6, R.string.glue_organizer_card_message, R.string.glue_organizer_card_button) {
            @Override
            void runFeature(HSAppCompatActivity activity) {
                NotificationNavigator.open(activity);
            }

            @Override
            public boolean isCardActive(HSAppCompatActivity activity) {
                return BlockedNotificationProvider.isNotificationOrganizerEnabled();
            }
        };
    }
}
