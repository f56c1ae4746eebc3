/*
 * Static helpers that set up a view's elevation behaviour through a StateListAnimator, and its
 * outline. setElevation builds an animator keyed on the view's state. applyStateListAnimator loads
 * one from styled attributes when one is set. setOutlineBounds makes the outline follow the view's
 * bounds.
 */
package com.drabevik.max.security.pro;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewElevationHelper {
    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    public static void setElevation(View view, float z) {
        // Both animated state changes share this one duration from resources.
        int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator stateListAnimator = new StateListAnimator();
        // States are matched in the order added, so this entry must come before the plain enabled
        // entry. An enabled view that is collapsible and not collapsed animates its elevation to
        // 0.
        stateListAnimator.addState(new int[]{android.R.attr.enabled, R.attr.state_collapsible, -R.attr.state_collapsed}, ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration((long) duration));
        // Any other enabled view animates to z over the same duration.
        stateListAnimator.addState(new int[]{android.R.attr.enabled}, ObjectAnimator.ofFloat(view, "elevation", new float[]{z}).setDuration((long) duration));
        // The empty state set matches everything left, such as a disabled view, and jumps to 0
        // with no animation.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", new float[]{0.0f}).setDuration(0));
        view.setStateListAnimator(stateListAnimator);
    }

    public static void applyStateListAnimator(View view, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // Index 0 is the only attribute in STATE_LIST_ANIMATOR_ATTRS. Without a value, the
            // view's current animator is left alone.
            if (attributes.hasValue(0)) {
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, attributes.getResourceId(0, 0)));
            }
        } finally {
            // Recycling in finally releases the TypedArray even if loading the animator throws.
            attributes.recycle();
        }
    }

    public static void setOutlineBounds(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }
}
