package com.drabevik.max.security.pro;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing curves from (0,0) to (1,1) with the two given control points.
 */
public class BezierInterpolators {

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }
}
