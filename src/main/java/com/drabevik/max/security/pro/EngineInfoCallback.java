package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ihs.device.clean.security.HSSecurityEngineInfo;

/** The scan service's answer to an engine info query. */
public interface EngineInfoCallback extends IInterface {
    void onSucceeded(HSSecurityEngineInfo info) throws RemoteException;

    void onFailed(int code, String message) throws RemoteException;

    abstract class Stub extends BinderBridge.Stub implements EngineInfoCallback {
        public Stub() {
            super(EngineInfoCallback.class);
        }

        public static EngineInfoCallback asInterface(IBinder binder) {
            return BinderBridge.asInterface(binder, EngineInfoCallback.class);
        }
    }
}
