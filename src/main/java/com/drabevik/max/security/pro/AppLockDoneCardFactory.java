package com.drabevik.max.security.pro;

import com.bridazo.test.module.appprotect.AppLockProvider;

/** Done-page card of the app lock while it is off; it opens the app lock from the main page. */
public class AppLockDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("AppLock", R.string.glue_done_card_app_lock_title, R.string.glue_done_card_app_lock_subtitle, "EXTRA_VALUE_APP_LOCK", !AppLockProvider.isAppLockEnabled());
    }

    @Override
    public String getCardName() {
        return "AppLock";
    }
}
