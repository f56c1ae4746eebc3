/*
 * Stores in zztq.zzem the Boolean returned by invoking zztz statically with the context, as 1 or
 * 0. zzem starts at 2 and stays 2 when the invoked method fails with
 * Settings.SettingNotFoundException. Any other cause is rethrown.
 */
package com.drabevik.max.security.pro;

import android.provider.Settings;

import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzcz;
import com.google.android.gms.internal.ads.zzei;

import java.lang.reflect.InvocationTargetException;

public final class LimitAdTrackingTask extends zzei {
    public LimitAdTrackingTask(zzcz environment, String str, String str2, zzba signals, int i, int i2) {
        // The last super argument is fixed at 49 and i2 is ignored.
        super(environment, str, str2, signals, i, 49);
    }

    @Override
    protected final void zzar() throws IllegalAccessException, InvocationTargetException {
        this.zztq.zzem = 2;
        try {
            boolean booleanValue = ((Boolean) this.zztz.invoke(null, new Object[]{this.zzps.getContext()})).booleanValue();
            int i = booleanValue ? 1 : 0;
            this.zztq.zzem = i;
        } catch (InvocationTargetException e) {
            if (!(e.getTargetException() instanceof Settings.SettingNotFoundException)) {
                throw e;
            }
        }
    }
}
