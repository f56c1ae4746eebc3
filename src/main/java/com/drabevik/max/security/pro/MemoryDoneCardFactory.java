package com.drabevik.max.security.pro;

import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;

/** Done-page card of the memory boost while used memory is past the memory alarm (default 40 percent). */
public class MemoryDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("Memory", R.string.done_card_memory_title, R.string.done_card_memory_subtitle, NormalBoostActivity.class, MemoryUsageProvider.getInstance().getUsagePercent(false) >= RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", "Memory", "MemoryAlarm"));
    }

    @Override
    public String getCardName() {
        return "Memory";
    }
}
