/*
 * A BaseRequest subclass with no members of its own, built empty or from a zzp.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzp;

public final class ClientRequest extends BaseRequest {
    public ClientRequest() {
    }

    public ClientRequest(zzp request) {
        super(request);
    }
}
