package com.drabevik.max.security.pro;

/** Done-page card of the CPU page while the phone is hot. */
public class CpuDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("Cpu", R.string.done_card_cpu_title, R.string.done_card_cpu_subtitle, "EXTRA_VALUE_CPU", new CpuCleanContent().isHot());
    }

    @Override
    public String getCardName() {
        return "Cpu";
    }
}
