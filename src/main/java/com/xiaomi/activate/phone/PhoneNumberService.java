/*
 * AIDL-style binder interface with one call, fetchActivationInfo, which takes a phone string and
 * returns a Bundle or null. Stub is the service side and decodes transactions into calls on the
 * implementation. Proxy is the client side: it writes the interface token and phone into a Parcel,
 * transacts, then reads an exception header, a presence flag and the Bundle. Both sides must agree
 * on DESCRIPTOR, the transaction code and the exact order of writes and reads.
 */
package com.xiaomi.activate.phone;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface PhoneNumberService extends IInterface {
    Bundle fetchActivationInfo(String phone) throws RemoteException;

    abstract class Stub extends Binder implements PhoneNumberService {
        /**
         * Used as the interface token and as the queryLocalInterface key; if the client and the
         * service use different strings, every call is rejected.
         */
        private static final String DESCRIPTOR = "com.xiaomi.activate.phone.IPhoneNumberService";
        /**
         * Equal to IBinder.FIRST_CALL_TRANSACTION; if it changes on only one side, calls fall into
         * the default branch.
         */
        static final int TRANSACTION_fetchActivationInfo = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static PhoneNumberService asInterface(IBinder obj) {
            // A null binder gives null, so callers must check before using the result.
            if (obj == null) {
                return null;
            }
            // A caller in the same process gets the object itself. A remote caller gets a Proxy
            // that marshals each call.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof PhoneNumberService)) {
                return (PhoneNumberService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_fetchActivationInfo:
                    // Rejects a parcel whose interface token, written by writeInterfaceToken in
                    // Proxy, does not match the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    Bundle _result = fetchActivationInfo(_arg0);
                    // Writes the no-exception header, which Proxy's readException reads before the
                    // presence flag.
                    reply.writeNoException();
                    if (_result != null) {
                        // Marker telling the proxy whether a Bundle follows: 1 means present, 0
                        // means null. It must match readInt in Proxy.
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Replies with the descriptor when a caller asks for the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes, such as ping or dump requests, go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements PhoneNumberService {
            /**
             * The binder every call goes through.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public Bundle fetchActivationInfo(String phone) throws RemoteException {
                Bundle _result;
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(phone);
                    // Flag 0 makes the call synchronous, so it blocks until the service has
                    // written the reply.
                    this.mRemote.transact(Stub.TRANSACTION_fetchActivationInfo, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply before any result
                    // data is read.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
