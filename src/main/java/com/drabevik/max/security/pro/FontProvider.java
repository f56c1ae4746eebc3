package com.drabevik.max.security.pro;

import android.graphics.Typeface;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class FontProvider {
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /** The typeface at the asset path, or the default one when it can't be read. */
    public static synchronized Typeface getTypeface(String assetPath) {
        Typeface typeface = TYPEFACES.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(HSApplication.c().getAssets(), assetPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            TYPEFACES.put(assetPath, typeface);
        }
        return typeface;
    }
}
