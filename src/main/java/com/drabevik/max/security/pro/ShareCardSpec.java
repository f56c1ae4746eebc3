package com.drabevik.max.security.pro;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;

/**
 * The card inviting the user to share the app.
 */
public class ShareCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "Share";
    }

    @Override
    public boolean shouldShow() {
        return true;
    }

    @Override
    public Card createCard() {
        return new FeedActionCard(getName(), R.string.card_share_title, R.string.card_share_description, R.string.card_share_action, 10) {
            @Override
            protected void onAction(HSAppCompatActivity activity) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.card_share_text, "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.card_share_action)));
            }
        };
    }
}
