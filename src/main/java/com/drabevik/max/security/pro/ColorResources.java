package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Colour and drawable lookups (see ResourceCompat).
 */
public class ColorResources {

    public static int getColor(Context context, int colorId) {
        return ResourceCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ResourceCompat.getDrawable(context, drawableId);
    }
}
