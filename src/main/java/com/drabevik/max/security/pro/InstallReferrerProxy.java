/*
 * Client-side binder proxy that forwards getInstallReferrer to a remote service named by a fixed
 * interface descriptor.
 */
package com.drabevik.max.security.pro;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzq;
import com.google.android.gms.internal.measurement.zzs;

public final class InstallReferrerProxy extends zzq implements InstallReferrerService {
    InstallReferrerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        // Writes the request Bundle after the interface token, sends transaction code 1, then
        // reads the reply Bundle.
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzs.zza(obtainAndWriteInterfaceToken, bundle);
        Parcel transactAndReadException = transactAndReadException(1, obtainAndWriteInterfaceToken);
        Bundle bundle2 = zzs.zza(transactAndReadException, Bundle.CREATOR);
        // The reply parcel is recycled only after the Bundle has been read from it, so it must not
        // be touched afterwards.
        transactAndReadException.recycle();
        return bundle2;
    }
}
