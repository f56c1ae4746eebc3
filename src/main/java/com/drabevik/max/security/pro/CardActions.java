package com.drabevik.max.security.pro;

/**
 * What the feed does when the user acts on a card.
 */
public interface CardActions {
    void onActionStart();

    void onActionDone();

    void onRemindLater();

    void onIgnore();
}
