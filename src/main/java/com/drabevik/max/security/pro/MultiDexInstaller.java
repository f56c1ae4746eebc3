package com.drabevik.max.security.pro;

import android.content.Context;

/**
 * Makes the app's secondary dex files loadable. Android 5.0 (API 21) and later load every dex file of
 * the package themselves, and the app's minimum is API 21, so there is nothing to install here.
 */
public class MultiDexInstaller {

    public static void install(Context context) {
    }
}
