package com.drabevik.max.security.pro;

import android.content.Context;

/**
 * Density conversions (see BitmapUtils).
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        return BitmapUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return BitmapUtils.dpToPx(context, dp);
    }
}
