/*
 * Binder interface whose single call sends a Bundle and returns a Bundle, and may throw
 * RemoteException.
 */
package com.drabevik.max.security.pro;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
