/*
 * TypeEvaluator that interpolates float arrays linearly, element by element, writing into a
 * caller-supplied array when one is given.
 */
package com.drabevik.max.security.pro;

import android.animation.TypeEvaluator;

public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    /**
     * Shared across calls, so each evaluate overwrites it and returns the same array.
     */
    private float[] mArray;

    public FloatArrayEvaluator(float[] reuseArray) {
        mArray = reuseArray;
    }

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] array = mArray;
        if (array == null) {
            array = new float[startValue.length];
        }

        // Loops over the output length, so start and end need at least that many elements; a
        // fraction of 0.25 from 0 to 8 gives 2.
        for (int i = 0; i < array.length; i++) {
            float start = startValue[i];
            float end = endValue[i];
            array[i] = start + (end - start) * fraction;
        }
        return array;
    }
}
