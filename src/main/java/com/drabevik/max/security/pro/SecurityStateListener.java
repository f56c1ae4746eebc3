package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ihs.device.clean.security.HSSecurityEngineInfo;

/** The scan service's report on an engine mode switch. */
public interface SecurityStateListener extends IInterface {
    void onStart() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onSuccess(HSSecurityEngineInfo info) throws RemoteException;

    void onFailure(int code, String message) throws RemoteException;

    abstract class Stub extends BinderBridge.Stub implements SecurityStateListener {
        public Stub() {
            super(SecurityStateListener.class);
        }

        public static SecurityStateListener asInterface(IBinder binder) {
            return BinderBridge.asInterface(binder, SecurityStateListener.class);
        }
    }
}
