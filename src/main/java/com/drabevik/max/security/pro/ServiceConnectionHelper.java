/*
 * Contract that returns a bound service interface, which may throw DeadObjectException, and checks
 * the connection through checkConnected.
 */
package com.drabevik.max.security.pro;

import android.os.DeadObjectException;
import android.os.IInterface;

public interface ServiceConnectionHelper<T extends IInterface> {
    T getService() throws DeadObjectException;
    void checkConnected();
}
