/*
 * Single callback that is handed a zzfs result.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzfs;

public interface FetchCallback {
    void onFetched(zzfs result);
}
