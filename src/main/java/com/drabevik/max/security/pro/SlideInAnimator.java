package com.drabevik.max.security.pro;

import android.view.animation.Interpolator;

/**
 * Easing for views sliding in: fast start, soft landing (cubic ease-out).
 */
public class SlideInAnimator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest;
    }
}
