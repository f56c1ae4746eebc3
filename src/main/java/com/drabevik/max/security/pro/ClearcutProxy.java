/*
 * Binder proxy for the remote interface com.google.android.gms.ads.clearcut.IClearcut. Each method
 * takes a Parcel that already holds the interface token from obtainAndWriteInterfaceToken. It
 * appends its arguments in a fixed order and sends them with its own transaction code, from 2 to
 * 8, getting back only a possible exception. The codes and the argument order form the wire
 * format, so changing either one breaks the call.
 */
package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzej;
import com.google.android.gms.internal.ads.zzel;

public final class ClearcutProxy extends zzej implements ClearcutService {
    /**
     * This descriptor must match the one ClearcutStub.asInterface looks up.
     */
    ClearcutProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.clearcut.IClearcut");
    }

    @Override
    public final void flush() throws RemoteException {
        // flush sends only the token, with no arguments, under code 3.
        transactAndReadExceptionReturnVoid(3, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void logBytes(byte[] bytes) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeByteArray(bytes);
        transactAndReadExceptionReturnVoid(5, data);
    }

    @Override
    public final void logEvent(LogEvent logEvent, String str) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        // The event is written before the string, and this order is part of the call's format.
        zzel.zza(data, logEvent);
        data.writeString(str);
        transactAndReadExceptionReturnVoid(2, data);
    }

    @Override
    public final void logEventWithTag(LogEvent logEvent, String str, String str2) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        zzel.zza(data, logEvent);
        data.writeString(str);
        data.writeString(str2);
        // Same layout as logEvent with one more string, sent under code 8.
        transactAndReadExceptionReturnVoid(8, data);
    }

    @Override
    public final void logIntArray(int[] values) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeIntArray(values);
        transactAndReadExceptionReturnVoid(4, data);
    }

    @Override
    public final void setLogLevel(int i) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeInt(i);
        transactAndReadExceptionReturnVoid(6, data);
    }

    @Override
    public final void setSamplingRate(int i) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeInt(i);
        // setLogLevel and setSamplingRate both send a single int and differ only in their code, 6
        // versus 7.
        transactAndReadExceptionReturnVoid(7, data);
    }
}
