/*
 * Both arguments are cast to zzgy, so any other type throws ClassCastException. The constructor
 * ignores its owner argument.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzgr;
import com.google.android.gms.internal.ads.zzgy;

import java.util.Comparator;

/**
 * Orders entries by zzajg first and by hash value second.
 */
public final class HashEntryComparator implements Comparator {
    public HashEntryComparator(zzgr owner) {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        zzgy first = (zzgy) obj;
        zzgy second = (zzgy) obj2;
        int i = first.zzajg - second.zzajg;
        // Example: when both zzajg values are 3, values 10 and 7 decide the order and the result
        // is positive.
        return i != 0 ? i : Long.compare(first.value, second.value);
    }
}
