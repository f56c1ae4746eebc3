package com.drabevik.max.security.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Lets a page in another process close the main page: the main page hands its Stub over as a
 * binder, and the other page calls closeActivity through it.
 */
public interface ICloseMainActivity extends IInterface {
    void closeActivity() throws RemoteException;

    abstract class Stub extends Binder implements ICloseMainActivity {
        private static final String DESCRIPTOR = "com.drabevik.max.security.pro.ICloseMainActivity";
        static final int TRANSACTION_CLOSE_ACTIVITY = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder; the local object in this process, else a proxy. */
        public static ICloseMainActivity asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICloseMainActivity) {
                return (ICloseMainActivity) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_CLOSE_ACTIVITY) {
                data.enforceInterface(DESCRIPTOR);
                closeActivity();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICloseMainActivity {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void closeActivity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_CLOSE_ACTIVITY, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
