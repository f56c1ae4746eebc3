package com.drabevik.max.security.pro;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ihs.device.clean.security.HSSecurityInfo;
import com.ihs.device.common.HSAppFilter;

import java.util.List;

/** The binder interface of the scan service (SecurityService, in the ":clean" process). */
public interface SecurityServiceAidl extends IInterface {
    void getEngineInfo(EngineInfoCallback callback) throws RemoteException;

    void startEngineTask(boolean autoUpdate, EngineScanCallback callback) throws RemoteException;

    void cancelEngineTask() throws RemoteException;

    void scanSecurityInfo(int mode, HSAppFilter filter, ScanCallback callback) throws RemoteException;

    void cancelScan() throws RemoteException;

    void cleanSecurityInfo(List<HSSecurityInfo> infos, ScanCallback callback) throws RemoteException;

    void switchAbility(int mode, SecurityStateListener listener) throws RemoteException;

    void stopSwitchAbility() throws RemoteException;

    void linkClientBinder(IBinder binder) throws RemoteException;

    abstract class Stub extends BinderBridge.Stub implements SecurityServiceAidl {
        public Stub() {
            super(SecurityServiceAidl.class);
        }

        public static SecurityServiceAidl asInterface(IBinder binder) {
            return BinderBridge.asInterface(binder, SecurityServiceAidl.class);
        }
    }
}
