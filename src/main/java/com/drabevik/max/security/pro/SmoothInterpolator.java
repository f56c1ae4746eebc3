package com.drabevik.max.security.pro;

import android.view.animation.Interpolator;

/**
 * Smoothstep easing: slow start, slow end (3t^2 - 2t^3).
 */
public class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input * input * (3 - 2 * input);
    }
}
