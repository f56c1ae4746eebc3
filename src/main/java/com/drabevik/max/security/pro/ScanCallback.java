package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ihs.device.clean.security.HSSecurityInfo;

/**
 * The scan service's report on a scan: the item count, each scanned item (or a file path), and one
 * end, failed or succeeded.
 */
public interface ScanCallback extends IInterface {
    void onProgress(int count) throws RemoteException;

    void onResult(int progress, HSSecurityInfo info) throws RemoteException;

    void onPathResult(int progress, String path) throws RemoteException;

    void onFailed(int code, String message) throws RemoteException;

    void onSucceeded() throws RemoteException;

    abstract class Stub extends BinderBridge.Stub implements ScanCallback {
        public Stub() {
            super(ScanCallback.class);
        }

        public static ScanCallback asInterface(IBinder binder) {
            return BinderBridge.asInterface(binder, ScanCallback.class);
        }
    }
}
