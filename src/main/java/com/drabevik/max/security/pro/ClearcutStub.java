/*
 * Base class for in-process implementations of ClearcutService, with a factory that turns an
 * IBinder into a ClearcutService.
 */
package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzek;

public abstract class ClearcutStub extends zzek implements ClearcutService {
    protected ClearcutStub() {
        super(null);
    }

    /**
     * Returns null for a null binder. Returns the local object when queryLocalInterface yields a
     * ClearcutService, and otherwise a new ClearcutProxy.
     */
    public static ClearcutService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.clearcut.IClearcut");
        return localInterface instanceof ClearcutService ? (ClearcutService) localInterface : new ClearcutProxy(iBinder);
    }
}
