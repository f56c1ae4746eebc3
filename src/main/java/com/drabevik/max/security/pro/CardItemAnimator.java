package com.drabevik.max.security.pro;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Card list animation: the default add, move and remove animations, without the change
 * cross-fade.
 */
public class CardItemAnimator extends DefaultItemAnimator {
    public CardItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
