/*
 * zzsl flag whose parse hook returns the stored string unchanged, so no value is rejected or
 * logged.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzsl;
import com.google.android.gms.internal.measurement.zzsv;

public final class StringFlag extends zzsl {
    public StringFlag(zzsv source, String str, String str2) {
        super(source, str, str2, null);
    }

    @Override
    protected final Object zzfj(String str) {
        return str;
    }
}
