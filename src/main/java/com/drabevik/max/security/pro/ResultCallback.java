/*
 * Handed a zzet result together with a success flag.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzet;

public interface ResultCallback {
    void onResult(zzet result, boolean success);
}
