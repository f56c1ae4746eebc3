package com.drabevik.max.security.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Carries the calls of the scan service's binder interfaces (SecurityServiceAidl and its
 * callbacks) between processes, in the place of AIDL-made proxies and stubs. A method's transaction
 * code is its place among the interface's methods sorted by signature; the arguments travel as
 * Parcel values, and callback interfaces as their binders.
 */
final class BinderBridge {

    private BinderBridge() {
    }

    private static Method[] methods(Class<?> type) {
        Method[] methods = type.getDeclaredMethods();
        Arrays.sort(methods, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.toGenericString().compareTo(b.toGenericString());
            }
        });
        return methods;
    }

    /** The local object when the binder lives in this process, else a proxy that transacts. */
    @SuppressWarnings("unchecked")
    static <T extends IInterface> T asInterface(final IBinder binder, final Class<T> type) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(type.getName());
        if (type.isInstance(local)) {
            return (T) local;
        }
        final Method[] methods = methods(type);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("asBinder")) {
                return binder;
            }
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.invoke(binder, args);
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(type.getName());
                for (Object arg : args == null ? new Object[0] : args) {
                    if (arg instanceof IInterface) {
                        data.writeStrongBinder(((IInterface) arg).asBinder());
                    } else {
                        data.writeValue(arg);
                    }
                }
                binder.transact(IBinder.FIRST_CALL_TRANSACTION + Arrays.asList(methods).indexOf(method), data, reply, 0);
                reply.readException();
                return null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        });
    }

    /** Runs a transaction on the local object; false when the code is none of the interface's. */
    static boolean onTransact(Object target, Class<?> type, int code, Parcel data, Parcel reply) throws RemoteException {
        Method[] methods = methods(type);
        int index = code - IBinder.FIRST_CALL_TRANSACTION;
        if (index < 0 || index >= methods.length) {
            return false;
        }
        data.enforceInterface(type.getName());
        Method method = methods[index];
        Class<?>[] parameters = method.getParameterTypes();
        Object[] args = new Object[parameters.length];
        for (int i = 0; i < args.length; i++) {
            if (IInterface.class.isAssignableFrom(parameters[i])) {
                args[i] = asInterface(data.readStrongBinder(), parameters[i].asSubclass(IInterface.class));
            } else {
                args[i] = data.readValue(type.getClassLoader());
            }
        }
        try {
            method.invoke(target, args);
            reply.writeNoException();
        } catch (InvocationTargetException | IllegalAccessException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            reply.writeException(new IllegalStateException(cause.toString()));
        }
        return true;
    }

    /** The base of each interface's Stub: a Binder that answers for the local object. */
    abstract static class Stub extends Binder implements IInterface {
        private final Class<?> type;

        Stub(Class<? extends IInterface> type) {
            this.type = type;
            attachInterface(this, type.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return BinderBridge.onTransact(this, type, code, data, reply) || super.onTransact(code, data, reply, flags);
        }
    }
}
