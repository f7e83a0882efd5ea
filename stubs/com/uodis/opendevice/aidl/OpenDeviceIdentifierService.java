package com.uodis.opendevice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stands for Huawei's OAID service interface (its AIDL isn't served): z() is the advertising id,
 * v() whether ad tracking is limited. Stub.a(binder) reads a remote service over the binder with
 * the interface's transaction codes (1 and 2).
 */
public interface OpenDeviceIdentifierService extends IInterface {

    String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

    String z() throws RemoteException;

    boolean v() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this one has no constructor calling attachInterface and no
     * onTransact, so a subclass served from this process answers no transaction, and a(binder) on
     * it gets a Proxy rather than the object itself.
     */
    abstract class Stub extends Binder implements OpenDeviceIdentifierService {

        static final int TRANSACTION_GET_OAID = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_IS_LIMITED = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static OpenDeviceIdentifierService a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OpenDeviceIdentifierService) {
                return (OpenDeviceIdentifierService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements OpenDeviceIdentifierService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String z() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_OAID, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean v() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_IS_LIMITED, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
