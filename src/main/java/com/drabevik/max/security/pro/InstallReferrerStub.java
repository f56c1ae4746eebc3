/*
 * Base class for the service side of the install-referrer interface, with asInterface to turn an
 * IBinder into an InstallReferrerService.
 */
package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.measurement.zzr;

public abstract class InstallReferrerStub extends zzr implements InstallReferrerService {
    /**
     * A null binder gives null, a same-process binder that already implements the interface is
     * returned directly, and any other binder is wrapped in InstallReferrerProxy.
     */
    public static InstallReferrerService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        if (queryLocalInterface instanceof InstallReferrerService) {
            return (InstallReferrerService) queryLocalInterface;
        }
        return new InstallReferrerProxy(binder);
    }

    protected InstallReferrerStub() {
        super(null);
    }
}
