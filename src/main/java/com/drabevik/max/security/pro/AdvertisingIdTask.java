/*
 * A task that records an advertising ID and its limit-ad-tracking flag in the shared zztq object,
 * holding zztq's lock while it writes. When zzps.zzaf() is true, the ID is read through the
 * AdvertisingIdClient that zzps.zzan() returns. Otherwise zztz is invoked statically with the
 * context, and only the string it returns is stored. zzat runs the inherited flow once zzps is
 * initialized, and fetches the ID directly before that.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzdg;
import com.google.android.gms.internal.ads.zzei;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public final class AdvertisingIdTask extends zzei {
    public AdvertisingIdTask(zzcz environment, String str, String str2, zzba signals, int i, int i2) {
        // The last super argument is fixed at 24 and i2 is ignored.
        super(environment, str, str2, signals, i, 24);
    }

    private final void fetchAdvertisingId() {
        AdvertisingIdClient client = this.zzps.zzan();
        if (client != null) {
            // An IOException from getInfo is swallowed and leaves zztq unchanged.
            try {
                AdvertisingIdClient.Info info = client.getInfo();
                String id = zzdg.zzn(info.getId());
                // Nothing is written when zzdg.zzn returns null for the raw ID.
                if (id != null) {
                    synchronized (this.zztq) {
                        this.zztq.zzfi = id;
                        this.zztq.zzfk = info.isLimitAdTrackingEnabled();
                        this.zztq.zzfj = 5;
                    }
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final Object call() throws Exception {
        // Delegates to zzat, so a call through Callable takes the same path.
        return zzat();
    }

    @Override
    protected final void zzar() throws IllegalAccessException, InvocationTargetException {
        if (this.zzps.zzaf()) {
            fetchAdvertisingId();
            return;
        }
        synchronized (this.zztq) {
            this.zztq.zzfi = (String) this.zztz.invoke(null, new Object[]{this.zzps.getContext()});
        }
    }

    @Override
    public final Void zzat() throws Exception {
        if (this.zzps.isInitialized()) {
            return super.zzat();
        }
        if (this.zzps.zzaf()) {
            fetchAdvertisingId();
        }
        return null;
    }
}
