/*
 * Invokes zztz statically with no arguments, unlike the tasks that pass a context. It parses the
 * returned string with zzcy and copies zzrr and zzrs into zztq.zzen and zztq.zzeo while holding
 * zztq's lock.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcy;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzei;

import java.lang.reflect.InvocationTargetException;

public final class SignalConfigTask extends zzei {
    public SignalConfigTask(zzcz environment, String str, String str2, zzba signals, int i, int i2) {
        // The last super argument is fixed at 51 and i2 is ignored.
        super(environment, str, str2, signals, i, 51);
    }

    @Override
    protected final void zzar() throws IllegalAccessException, InvocationTargetException {
        synchronized (this.zztq) {
            zzcy parsed = new zzcy((String) this.zztz.invoke(null, new Object[0]));
            this.zztq.zzen = parsed.zzrr;
            this.zztq.zzeo = parsed.zzrs;
        }
    }
}
