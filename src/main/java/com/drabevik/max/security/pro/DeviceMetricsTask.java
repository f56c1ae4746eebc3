/*
 * Stores three ints returned by invoking zztz statically with the context: index 0 goes to
 * zztq.zzdf, index 1 to zzdg and index 2 to zzex. zzdf and zzdg are preset to -1 and keep that
 * value if the invocation throws.
 */
package com.drabevik.max.security.pro;

import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzei;

import java.lang.reflect.InvocationTargetException;

public final class DeviceMetricsTask extends zzei {
    public DeviceMetricsTask(zzcz environment, String str, String str2, zzba signals, int i, int i2) {
        // The last super argument is fixed at 5 and i2 is ignored.
        super(environment, str, str2, signals, i, 5);
    }

    @Override
    protected final void zzar() throws IllegalAccessException, InvocationTargetException {
        this.zztq.zzdf = -1L;
        this.zztq.zzdg = -1L;
        int[] values = (int[]) this.zztz.invoke(null, new Object[]{this.zzps.getContext()});
        synchronized (this.zztq) {
            this.zztq.zzdf = (long) values[0];
            this.zztq.zzdg = (long) values[1];
            // Integer.MIN_VALUE at index 2 means no value, so zzex keeps its previous contents.
            if (values[2] != Integer.MIN_VALUE) {
                this.zztq.zzex = (long) values[2];
            }
        }
    }
}
