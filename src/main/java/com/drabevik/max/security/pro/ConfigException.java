/*
 * Checked exception whose constructors accept a zzck but do not keep it; only the cause is stored.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzck;

public final class ConfigException extends Exception {
    public ConfigException(zzck request) {
    }

    public ConfigException(zzck request, Throwable cause) {
        super(cause);
    }
}
