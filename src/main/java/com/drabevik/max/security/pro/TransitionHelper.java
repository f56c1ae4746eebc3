package com.drabevik.max.security.pro;

import android.transition.TransitionManager;
import android.view.ViewGroup;

/** Animates the next layout change of a view group. */
public class TransitionHelper {

    public static void beginDelayedTransition(ViewGroup root) {
        TransitionManager.beginDelayedTransition(root);
    }
}
