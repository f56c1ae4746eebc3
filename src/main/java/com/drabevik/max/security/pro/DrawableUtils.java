package com.drabevik.max.security.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawable lookups (see ResourceCompat).
 */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int drawableId) {
        return ResourceCompat.getDrawable(context, drawableId);
    }
}
