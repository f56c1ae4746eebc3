/*
 * Runnable that passes an MD5 MessageDigest to zzbk.zza, then calls countDown on zzbk.zzic in a
 * finally block. Waiters on zzic are therefore released even when MD5 is unavailable or zza
 * throws.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzbk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PrecomputeMd5Task implements Runnable {
    private PrecomputeMd5Task() {
    }

    public PrecomputeMd5Task(PrecomputeMd5TaskAccess access) {
        this();
    }

    @Override
    public final void run() {
        try {
            zzbk.zza(MessageDigest.getInstance("MD5"));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is unavailable: nothing is stored
        } finally {
            zzbk.zzic.countDown();
        }
    }
}
