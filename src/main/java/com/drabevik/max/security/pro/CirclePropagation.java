/*
 * Computes a start delay for each view in a transition from its distance to a center point, taken
 * as a fraction of the group's diagonal. getDelay picks which snapshot to measure, finds the
 * center, normalizes the distance and multiplies it by the duration divided by distanceScale.
 */
package com.drabevik.max.security.pro;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

public class CirclePropagation extends TransitionPropagation
{
    /**
     * Divisor for the delay, so larger values shrink all delays; the constructor sets it to 3.
     */
    private float distanceScale;

    public CirclePropagation() {
        super();
        this.distanceScale = 3.0F;
    }

    private static float distance(final float x1, final float y1, final float x2, final float y2) {
        return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    @Override
    public long getDelay(final ViewGroup viewGroup, final Transition transition, final ViewTransitionValues startValues, final ViewTransitionValues endValues) {
        if (startValues == null && endValues == null) {
            return 0L;
        }
        ViewTransitionValues positionValues;
        int direction;
        // A view with an end state whose start is not visible gets a positive delay measured at
        // its end position; every other view gets a negative delay measured at its start position.
        if (endValues != null && super.getViewVisibility(startValues) != View.VISIBLE) {
            direction = 1;
            positionValues = endValues;
        }
        else {
            direction = -1;
            positionValues = startValues;
        }
        final int viewX = super.getViewX(positionValues);
        final int viewY = super.getViewY(positionValues);
        final Rect epicenter = transition.getEpicenter();
        int centerX;
        int centerY;
        if (epicenter != null) {
            centerX = epicenter.centerX();
            centerY = epicenter.centerY();
        }
        else {
            final int[] location = new int[2];
            viewGroup.getLocationOnScreen(location);
            // With no epicenter, the center is the group's on-screen midpoint shifted by its
            // translation.
            centerX = Math.round(location[0] + viewGroup.getWidth() / 2 + viewGroup.getTranslationX());
            centerY = Math.round(location[1] + viewGroup.getHeight() / 2 + viewGroup.getTranslationY());
        }
        final float distance = distance(viewX, viewY, centerX, centerY) / distance(0.0f, 0.0f, viewGroup.getWidth(), viewGroup.getHeight());
        long duration;
        // A negative value from transition.b() falls back to 300.
        if ((duration = transition.b()) < 0L) {
            duration = 300L;
        }
        // For a fraction of 0.5, a duration of 300 and a scale of 3, this gives 300 / 3 * 0.5 =
        // 50, or -50 for the negative direction.
        return Math.round(direction * duration / this.distanceScale * distance);
    }
}
