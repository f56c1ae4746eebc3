/*
 * Invokes zztz statically with the context and parses the returned string with zzcm. It then
 * copies zzri and zzrj into zztq.zzdd and zztq.zzey. All of this runs under zztq's lock, and the
 * inner synchronized block re-enters that same lock, which Java monitors allow.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcm;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzei;

import java.lang.reflect.InvocationTargetException;

public final class ParsedConfigTask extends zzei {
    public ParsedConfigTask(zzcz environment, String str, String str2, zzba signals, int i, int i2) {
        // The last super argument is fixed at 3 and i2 is ignored.
        super(environment, str, str2, signals, i, 3);
    }

    @Override
    protected final void zzar() throws IllegalAccessException, InvocationTargetException {
        synchronized (this.zztq) {
            zzcm parsed = new zzcm((String) this.zztz.invoke(null, new Object[]{this.zzps.getContext()}));
            synchronized (this.zztq) {
                this.zztq.zzdd = parsed.zzri;
                this.zztq.zzey = parsed.zzrj;
            }
        }
    }
}
