/*
 * Abstract zzud subclass that adds rangeEquals, which compares a span of this byte string against
 * another zzud.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzud;

public abstract class ByteStringRangeChecker extends zzud {

    protected ByteStringRangeChecker() {}

    public abstract boolean rangeEquals(zzud other, int offset, int length);
}
