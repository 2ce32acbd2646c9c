/*
 * Defines a Binder IPC contract for fetching, refreshing and checking service tokens across
 * processes. Stub runs in the serving process: onTransact picks a branch by transaction code,
 * unpacks the arguments and calls the four abstract methods that a concrete service implements.
 * Proxy runs in the client: each method writes the interface token and arguments, makes a blocking
 * transact, reads the exception header and then decodes the reply. Both sides share DESCRIPTOR,
 * the transaction codes and the 1/0 flag placed before any nullable ServiceTokenResult, and their
 * read and write orders must stay mirrored.
 */
package com.xiaomi.passport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public interface PassportServiceTokenService extends IInterface {

    abstract class Stub extends Binder implements PassportServiceTokenService {
        /**
         * Each Proxy call writes this as the interface token, and enforceInterface in onTransact
         * checks it. Both processes must carry the same string, or enforceInterface throws instead
         * of dispatching.
         */
        private static final String DESCRIPTOR = "com.xiaomi.passport.IPassportServiceTokenService";
        /**
         * These codes are the wire contract. They begin at 1, the value of
         * IBinder.FIRST_CALL_TRANSACTION, and must match in both processes, so renumbering one
         * breaks calls between builds.
         */
        static final int TRANSACTION_getServiceToken = 1;
        static final int TRANSACTION_refreshServiceToken = 2;
        static final int TRANSACTION_isServiceTokenAvailable = 3;
        static final int TRANSACTION_needServiceTokenRefresh = 4;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in this process that already implements this
         * interface is returned as is, so its calls skip the transaction. Any other binder is
         * wrapped in a Proxy.
         */
        public static PassportServiceTokenService asInterface(IBinder binder) {
            PassportServiceTokenService iInterface;
            if (binder == null) {
                iInterface = null;
            } else {
                IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
                iInterface = (queryLocalInterface == null || !(queryLocalInterface instanceof PassportServiceTokenService)) ? new Proxy(binder) : (PassportServiceTokenService) queryLocalInterface;
            }
            return iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ServiceTokenResult serviceTokenResult;
            boolean value = false;
            switch (code) {
                case TRANSACTION_getServiceToken:
                    data.enforceInterface(DESCRIPTOR);
                    serviceTokenResult = getServiceToken(data.readString());
                    reply.writeNoException();
                    if (serviceTokenResult != null) {
                        // 1 marks that a result follows and 0 marks null.
                        reply.writeInt(1);
                        serviceTokenResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_refreshServiceToken:
                    data.enforceInterface(DESCRIPTOR);
                    // The 0/1 flag is read first: 0 passes null to refreshServiceToken, and any
                    // other value makes the next bytes a ServiceTokenResult.
                    ServiceTokenResult tokenResult = data.readInt() != 0 ? ServiceTokenResult.CREATOR.createFromParcel(data) : null;
                    tokenResult = refreshServiceToken(tokenResult);
                    reply.writeNoException();
                    if (tokenResult != null) {
                        reply.writeInt(1);
                        tokenResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_isServiceTokenAvailable:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isServiceTokenAvailable = isServiceTokenAvailable();
                    reply.writeNoException();
                    // Booleans cross the wire as an int, 1 for true and 0 for false.
                    reply.writeInt(isServiceTokenAvailable ? 1 : 0);
                    return true;
                case TRANSACTION_needServiceTokenRefresh:
                    data.enforceInterface(DESCRIPTOR);
                    boolean needServiceTokenRefresh = needServiceTokenRefresh();
                    reply.writeNoException();
                    if (needServiceTokenRefresh) {
                        // value starts false and turns true only here, so the int written equals
                        // needServiceTokenRefresh's result.
                        value = true;
                    }
                    reply.writeInt(value ? 1 : 0);
                    return true;
                // It answers with DESCRIPTOR and, unlike the other cases, checks no interface
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes this switch does not know, system ones included, fall back to Binder's
                    // own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PassportServiceTokenService {
            /**
             * asBinder returns this remote binder rather than the proxy, so handing it back to
             * asInterface gives a fresh Proxy over the same remote.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public ServiceTokenResult getServiceToken(String serviceId) throws RemoteException {
                // Both parcels come from Parcel's pool; the finally block recycles them even when
                // transact or readException throws, so neither may be touched after return.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceId);
                    // Flags 0 makes the call synchronous: it blocks until the remote onTransact
                    // returns and throws RemoteException if the remote process is gone.
                    this.mRemote.transact(TRANSACTION_getServiceToken, data, reply, 0);
                    // Reads the header that writeNoException wrote and rethrows an exception the
                    // remote recorded there.
                    reply.readException();
                    return reply.readInt() != 0 ? ServiceTokenResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ServiceTokenResult refreshServiceToken(ServiceTokenResult serviceTokenResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (serviceTokenResult != null) {
                        data.writeInt(1);
                        // Flag 0 here, unlike PARCELABLE_WRITE_RETURN_VALUE on the reply side,
                        // marks the object as an argument.
                        serviceTokenResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_refreshServiceToken, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? ServiceTokenResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isServiceTokenAvailable() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_isServiceTokenAvailable, data, reply, 0);
                    reply.readException();
                    // Any nonzero int counts as true, matching the 1 or 0 that onTransact writes.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean needServiceTokenRefresh() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_needServiceTokenRefresh, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A null result from the service reaches the caller as null through the 0 flag rather than as
     * an error.
     */
    ServiceTokenResult getServiceToken(String serviceId) throws RemoteException;

    /**
     * The argument may be null; Proxy and Stub both carry that through the 0 flag.
     */
    ServiceTokenResult refreshServiceToken(ServiceTokenResult serviceTokenResult) throws RemoteException;

    boolean isServiceTokenAvailable() throws RemoteException;

    boolean needServiceTokenRefresh() throws RemoteException;
}
