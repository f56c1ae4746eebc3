/*
 * zzsl flag whose parse hook converts a string to Long, and logs under the PhenotypeFlag tag and
 * returns null when parsing fails.
 */
package com.drabevik.max.security.pro;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzsl;
import com.google.android.gms.internal.measurement.zzsv;

public final class LongFlag extends zzsl {
    public LongFlag(zzsv source, String str, Long l) {
        super(source, str, l, null);
    }

    private final Long parseValue(String str) {
        try {
            // Input such as "1.5" throws NumberFormatException here and yields null.
            return Long.valueOf(Long.parseLong(str));
        } catch (NumberFormatException e) {
            String str2 = this.zzbrc;
            // The capacity of 25 covers the 23-character prefix plus the 2-character separator.
            Log.e("PhenotypeFlag", new StringBuilder(String.valueOf(str2).length() + 25 + String.valueOf(str).length()).append("Invalid long value for ").append(str2).append(": ").append(str).toString());
            return null;
        }
    }

    @Override
    protected final Object zzfj(String str) {
        return parseValue(str);
    }
}
