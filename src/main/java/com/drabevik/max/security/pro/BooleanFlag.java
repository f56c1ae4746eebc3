/*
 * zzsl flag that turns a stored string into a Boolean by matching two zzsg patterns, and logs and
 * yields null for anything else.
 */
package com.drabevik.max.security.pro;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzsg;
import com.google.android.gms.internal.measurement.zzsl;
import com.google.android.gms.internal.measurement.zzsv;

public final class BooleanFlag extends zzsl {
    public BooleanFlag(zzsv source, String str, Boolean bool) {
        super(source, str, bool, null);
    }

    @Override
    protected final Object zzfj(String str) {
        // This pattern is tested first, so a string matching both patterns reads as true.
        if (zzsg.zzbqe.matcher(str).matches()) {
            return true;
        }
        if (zzsg.zzbqf.matcher(str).matches()) {
            return false;
        }
        String str2 = this.zzbrc;
        // The capacity of 28 covers the 26-character prefix plus the 2-character separator.
        Log.e("PhenotypeFlag", new StringBuilder(String.valueOf(str2).length() + 28 + String.valueOf(str).length()).append("Invalid boolean value for ").append(str2).append(": ").append(str).toString());
        return null;
    }
}
