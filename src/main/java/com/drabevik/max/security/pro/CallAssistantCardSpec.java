package com.drabevik.max.security.pro;

/** Puts the call assistant card in the card feed while the assistant still needs turning on. */
public class CallAssistantCardSpec implements CardSpec {

    @Override
    public String getName() {
        return "CallAssistant";
    }

    @Override
    public boolean shouldShow() {
        return CallAssistantEntryRule.shouldPromote();
    }

    @Override
    public Card createCard() {
        return new CallAssistantCard();
    }
}
