/*
 * zzsl flag whose parse hook converts a string to Integer, and logs under the PhenotypeFlag tag
 * and returns null when parsing fails.
 */
package com.drabevik.max.security.pro;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzsl;
import com.google.android.gms.internal.measurement.zzsv;

public final class IntegerFlag extends zzsl {
    public IntegerFlag(zzsv source, String str, Integer num) {
        super(source, str, num, null);
    }

    private final Integer parseValue(String str) {
        try {
            // Values outside the int range, such as "3000000000", throw NumberFormatException and
            // end up as null.
            return Integer.valueOf(Integer.parseInt(str));
        } catch (NumberFormatException e) {
            String str2 = this.zzbrc;
            // The capacity of 28 covers the 26-character prefix plus the 2-character separator.
            Log.e("PhenotypeFlag", new StringBuilder(String.valueOf(str2).length() + 28 + String.valueOf(str).length()).append("Invalid integer value for ").append(str2).append(": ").append(str).toString());
            return null;
        }
    }

    @Override
    protected final Object zzfj(String str) {
        return parseValue(str);
    }
}
