/*
 * zzsl flag whose parse hook converts a string to Double, and logs under the PhenotypeFlag tag and
 * returns null when parsing fails.
 */
package com.drabevik.max.security.pro;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzsl;
import com.google.android.gms.internal.measurement.zzsv;

public final class DoubleFlag extends zzsl {
    public DoubleFlag(zzsv source, String str, Double d) {
        super(source, str, d, null);
    }

    private final Double parseValue(String str) {
        try {
            // Accepts anything Double.parseDouble accepts, so "1e3" gives 1000.0.
            return Double.valueOf(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            String str2 = this.zzbrc;
            // The capacity of 27 covers the 25-character prefix plus the 2-character separator.
            Log.e("PhenotypeFlag", new StringBuilder(String.valueOf(str2).length() + 27 + String.valueOf(str).length()).append("Invalid double value for ").append(str2).append(": ").append(str).toString());
            return null;
        }
    }

    @Override
    protected final Object zzfj(String str) {
        return parseValue(str);
    }
}
