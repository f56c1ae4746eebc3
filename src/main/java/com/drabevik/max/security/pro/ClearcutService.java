/*
 * A Binder-callable interface with seven void operations: logging events, bytes and int arrays,
 * flushing, and setting the log level and sampling rate. Every method declares RemoteException
 * because ClearcutProxy forwards each call across a Binder.
 */
package com.drabevik.max.security.pro;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface ClearcutService extends IInterface {
    public abstract void flush()
            throws RemoteException;

    public abstract void logBytes(byte[] bytes)
            throws RemoteException;

    public abstract void logEvent(LogEvent event, String str)
            throws RemoteException;

    public abstract void logEventWithTag(LogEvent event, String str, String str2)
            throws RemoteException;

    public abstract void logIntArray(int[] values)
            throws RemoteException;

    public abstract void setLogLevel(int value)
            throws RemoteException;

    public abstract void setSamplingRate(int value)
            throws RemoteException;
}
