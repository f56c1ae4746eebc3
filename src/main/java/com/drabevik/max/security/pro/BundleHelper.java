package com.drabevik.max.security.pro;

import android.os.Bundle;
import android.os.IBinder;

/** Reads a binder that another screen handed on in a bundle extra. */
public class BundleHelper {

    /** Null when the bundle is absent or holds no binder under the key. */
    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getBinder(key);
    }
}
