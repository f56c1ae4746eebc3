package com.drabevik.max.security.pro;

/**
 * String lookups on the application context (see BitmapUtils).
 */
public class ResourceUtils {

    public static String getString(int stringId) {
        return BitmapUtils.getString(stringId);
    }
}
