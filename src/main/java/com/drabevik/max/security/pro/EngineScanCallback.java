package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The scan service's report on an engine task (the signature data update). */
public interface EngineScanCallback extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onStarted() throws RemoteException;

    void onFinished(long time) throws RemoteException;

    void onFailed(int code, String message) throws RemoteException;

    abstract class Stub extends BinderBridge.Stub implements EngineScanCallback {
        public Stub() {
            super(EngineScanCallback.class);
        }

        public static EngineScanCallback asInterface(IBinder binder) {
            return BinderBridge.asInterface(binder, EngineScanCallback.class);
        }
    }
}
