package com.drabevik.max.security.pro;

import com.bridazo.test.module.appmanagement.AppManagerActivity;

/** Done-page card of the app manager, offered only where the VIP gate lets the user in. */
public class AppManagerDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        VipStateManager vip = VipStateManager.getInstance();
        return new FeatureDoneCard("AppManager", R.string.done_card_app_manager_title, R.string.done_card_app_manager_subtitle,
                AppManagerActivity.class, !vip.isVipFeatureAvailable() || vip.isVipUser());
    }

    @Override
    public String getCardName() {
        return "AppManager";
    }
}
