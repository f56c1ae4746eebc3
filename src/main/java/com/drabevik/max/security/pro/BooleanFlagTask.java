/*
 * Stores in zztq.zzel the Boolean returned by invoking zztz statically with the context: 1 for
 * true, 0 for false. zzel is set to 2 first, and keeps that value if the invocation throws.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzei;

import java.lang.reflect.InvocationTargetException;

public final class BooleanFlagTask extends zzei {
    public BooleanFlagTask(zzcz environment, String str, String str2, zzba signals, int i, int i2) {
        // The last super argument is fixed at 48 and i2 is ignored.
        super(environment, str, str2, signals, i, 48);
    }

    @Override
    protected final void zzar() throws IllegalAccessException, InvocationTargetException {
        this.zztq.zzel = 2;
        boolean booleanValue = ((Boolean) this.zztz.invoke(null, new Object[]{this.zzps.getContext()})).booleanValue();
        synchronized (this.zztq) {
            if (booleanValue) {
                this.zztq.zzel = 1;
            } else {
                this.zztq.zzel = 0;
            }
        }
    }
}
