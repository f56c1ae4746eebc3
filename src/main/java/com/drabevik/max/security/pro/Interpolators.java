package com.drabevik.max.security.pro;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {

    /** The standard material motion curve. */
    public static Interpolator standard() {
        return new FastOutSlowInInterpolator();
    }
}
