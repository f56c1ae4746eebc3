package com.drabevik.max.security.pro;

import android.content.Context;

/**
 * The permission that guards the app's own broadcasts: a signature permission the app declares and
 * holds (manifest), so only the app itself can send to a receiver registered with it.
 */
public class BroadcastPermission {

    public static String get(Context context) {
        return context.getPackageName() + ".permission.INTERNAL_BROADCAST";
    }
}
