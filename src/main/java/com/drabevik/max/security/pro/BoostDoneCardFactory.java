package com.drabevik.max.security.pro;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

/** Done-page card of the memory boost, offered while no boost ran in the last two minutes. */
public class BoostDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("MemoryBoost", R.string.done_card_boost_title, R.string.done_card_boost_subtitle, NormalBoostActivity.class, System.currentTimeMillis() - NormalBoostProvider.getLastBoostTime() >= 2 * 60 * 1000);
    }

    @Override
    public String getCardName() {
        return "MemoryBoost";
    }
}
