/*
 * Orders zzud byte strings by comparing bytes pairwise after each passes through zzud.zzb; when
 * one string is a prefix of the other, the shorter sorts first.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.measurement.zzud;

import java.util.Comparator;

/**
 * Compares two byte strings byte by byte, then by size.
 */
public final class ByteStringComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        zzud leftBytes = (zzud) left;
        zzud rightBytes = (zzud) right;
        // Both iterators must be ByteIterator instances, or the casts throw ClassCastException.
        ByteIterator leftIterator = (ByteIterator) leftBytes.iterator();
        ByteIterator rightIterator = (ByteIterator) rightBytes.iterator();
        while (leftIterator.hasNext() && rightIterator.hasNext()) {
            int compare = Integer.compare(zzud.zzb(leftIterator.nextByte()), zzud.zzb(rightIterator.nextByte()));
            if (compare != 0) {
                return compare;
            }
        }
        // {1,2} against {1,2,3} reaches this line and gives a negative result from sizes 2 and 3.
        return Integer.compare(leftBytes.size(), rightBytes.size());
    }
}
