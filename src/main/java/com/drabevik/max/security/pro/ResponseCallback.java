/*
 * Single callback that is handed a zzet response.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzet;

public interface ResponseCallback {
    void onResponse(zzet response);
}
