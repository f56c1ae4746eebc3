package com.drabevik.max.security.pro;

import android.view.animation.Interpolator;

/**
 * Quadratic ease-out.
 */
public class EaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input * (2 - input);
    }
}
