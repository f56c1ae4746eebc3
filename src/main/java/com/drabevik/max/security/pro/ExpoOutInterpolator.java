/*
 * Exponential ease-out, 1 − 2^(−4.5t): fast start, ending near 0.956 at t=1.
 */
package com.drabevik.max.security.pro;

import android.animation.TimeInterpolator;

public class ExpoOutInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return 1.0f - (float) Math.pow(2.0, (-4.5 * (double) input));
    }

}
