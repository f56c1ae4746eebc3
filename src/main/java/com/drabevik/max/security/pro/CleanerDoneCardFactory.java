package com.drabevik.max.security.pro;

/** Done-page card of the junk clean while no clean ran for a while. */
public class CleanerDoneCardFactory implements CardProviderFactory {

    @Override
    public CardProvider createCard() {
        return new FeatureDoneCard("Cleaner", R.string.done_card_cleaner_title, R.string.done_card_cleaner_subtitle, "EXTRA_VALUE_JUNK", new JunkCleanContent().findJunkPilingUp());
    }

    @Override
    public String getCardName() {
        return "Cleaner";
    }
}
