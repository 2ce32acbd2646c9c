/*
 * Defines a Binder contract that carries password, step-2 and notification login, fetches
 * notification auth and pushes account info across processes. Stub is the service side: onTransact
 * reads the interface token and arguments from the incoming Parcel, calls the matching abstract
 * method and writes the result back. Proxy is the client side: each of its methods writes the
 * token and arguments, calls transact on the remote binder and reads the reply. asInterface picks
 * between the two. Both sides share one wire layout, so the transaction codes and the order of
 * token, null flag, object, exception header and result must stay identical in Stub and Proxy.
 */
package com.xiaomi.passport.uicontroller;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MiLoginResult;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;

/**
 * Binder interface of the UI controller service.
 */
public interface IMiPassportUIControllerService extends android.os.IInterface {
    /**
     * Login by password.
     *
     * @param passwordLoginParams parameters used by login api.
     * @return login result
     * @throws RemoteException when an exception that is remote-related occurs
     */
    MiLoginResult loginByPassword(PasswordLoginParams passwordLoginParams) throws android.os.RemoteException;

    /**
     * Login by step2 api.
     *
     * @param loginParams login params.
     * @return login result
     * @throws RemoteException when an exception that is remote-related occurs
     */
    MiLoginResult loginByStep2(Step2LoginParams loginParams) throws android.os.RemoteException;

    /**
     * Finish notification login api.
     *
     * @param endParams login params
     * @return login result
     * @throws RemoteException when an exception that is remote-related occurs
     */
    MiLoginResult finishNotificationLogin(NotificationLoginEndParams endParams) throws android.os.RemoteException;

    /**
     * Get notification auth info for notification login.
     *
     * @param userId user id
     * @return a NotificationAuthResult object.
     * @throws RemoteException when an exception that is remote-related occurs
     */
    NotificationAuthResult getNotificationAuth(String userId) throws android.os.RemoteException;

    /**
     * Update current account info.
     *
     * @param accountInfo latest account info
     * @throws RemoteException when an exception that is remote-related occurs
     */
    void updateAccountInfo(AccountInfo accountInfo) throws android.os.RemoteException;

    /**
     * Local-side Binder implementation of IMiPassportUIControllerService.
     */
    abstract class Stub extends android.os.Binder implements IMiPassportUIControllerService {
        /**
         * Written by Proxy and checked by enforceInterface. Both ends must use this exact string,
         * or enforceInterface rejects every call with SecurityException.
         */
        private static final String DESCRIPTOR = "com.xiaomi.passport.uicontroller.IMiPassportUIControllerService";
        /**
         * Each code selects one method on the wire and is numbered upward from
         * FIRST_CALL_TRANSACTION, in an order unrelated to the method order above. Proxy and
         * onTransact both use these constants. A peer that numbered them differently would land in
         * the wrong case and misread the parcel.
         */
        static final int TRANSACTION_loginByPassword = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_finishNotificationLogin = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_loginByStep2 = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_updateAccountInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_getNotificationAuth = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR. That registration is what lets
            // queryLocalInterface in asInterface return it to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.passport.uicontroller.IMiPassportUIControllerService interface,
         * generating a proxy if needed.
         */
        public static IMiPassportUIControllerService asInterface(IBinder obj) {
            // A null binder yields null instead of a Proxy, so callers must check the return
            // value.
            if ((obj == null)) {
                return null;
            }
            // A caller in the same process gets the stub itself and calls it directly, with no
            // parceling. Other processes get Proxy, which marshals each call over transact.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            // If a local interface exists under DESCRIPTOR but is not of this type, a Proxy is
            // built instead.
            if (((iInterface != null) && (iInterface instanceof IMiPassportUIControllerService))) {
                return (IMiPassportUIControllerService) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // On the service side the binder is the stub itself. Proxy instead returns the remote
            // binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads in the order Proxy writes: the token, then for each parcelable
            // argument an int flag and the object. After the implementation returns, the case
            // writes the exception header and, for non-void methods, a flag and the result.
            // Returning true tells Binder the code was handled.
            switch (code) {
                // Answers a descriptor query by writing DESCRIPTOR into the reply, with no token
                // check and no arguments read.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_loginByPassword: {
                    // Must be the first read, because the token comes before the arguments in the
                    // parcel. Reading the flag first would misalign every later read.
                    data.enforceInterface(DESCRIPTOR);
                    PasswordLoginParams loginParams;
                    // A nullable parcelable is preceded by an int flag. 0 means null, any other
                    // value means the object follows. Proxy writes 1 or 0 to match.
                    if ((0 != data.readInt())) {
                        loginParams = PasswordLoginParams.CREATOR.createFromParcel(data);
                    } else {
                        loginParams = null;
                    }
                    MiLoginResult result = this.loginByPassword(loginParams);
                    // Written before the result because Proxy calls readException before it reads
                    // the result flag. Swapping them would make Proxy read the flag as the
                    // exception header.
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        // Marks the object as a return value while it is written. Proxy reads it
                        // back with MiLoginResult.CREATOR after the 1 flag.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same layout as loginByPassword, with NotificationLoginEndParams as the argument.
                case TRANSACTION_finishNotificationLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    NotificationLoginEndParams endParams;
                    if ((0 != data.readInt())) {
                        endParams = NotificationLoginEndParams.CREATOR.createFromParcel(data);
                    } else {
                        endParams = null;
                    }
                    MiLoginResult _result = this.finishNotificationLogin(endParams);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same layout again, with Step2LoginParams as the argument. Its code is
                // FIRST_CALL_TRANSACTION + 2, although the method is second in the interface.
                case TRANSACTION_loginByStep2: {
                    data.enforceInterface(DESCRIPTOR);
                    Step2LoginParams loginParams;
                    if ((0 != data.readInt())) {
                        loginParams = Step2LoginParams.CREATOR.createFromParcel(data);
                    } else {
                        loginParams = null;
                    }
                    MiLoginResult result = this.loginByStep2(loginParams);
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // A void method, so the reply holds only the exception header, which is all Proxy
                // reads back.
                case TRANSACTION_updateAccountInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AccountInfo accountInfo;
                    if ((0 != data.readInt())) {
                        accountInfo = AccountInfo.CREATOR.createFromParcel(data);
                    } else {
                        accountInfo = null;
                    }
                    this.updateAccountInfo(accountInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotificationAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    // Strings go without an int flag. Parcel encodes a null string itself, and
                    // readString returns it as null.
                    String userId = data.readString();
                    NotificationAuthResult _result = this.getNotificationAuth(userId);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Codes not listed here go to the base Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation around a remote binder. Every method obtains two pooled
         * parcels and writes the token and arguments. It then makes a blocking transact with flags
         * 0, reads the exception header and then the result, and recycles both parcels in finally
         * whether or not the call throws.
         */
        private static class Proxy implements com.xiaomi.passport.uicontroller.IMiPassportUIControllerService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Returns the same token each method writes into its request, with no call across
             * processes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public MiLoginResult loginByPassword(PasswordLoginParams loginParams) throws android.os.RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block. The
                // result must therefore be fully read out of resp before the method returns.
                android.os.Parcel data = Parcel.obtain();
                android.os.Parcel resp = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((loginParams != null)) {
                        data.writeInt(1);
                        // Flag 0 because the object is written as an argument here, not as a
                        // return value.
                        loginParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make a two-way call that waits for the reply. transact throws
                    // RemoteException if the remote process cannot be reached, for example when it
                    // has died.
                    remote.transact(Stub.TRANSACTION_loginByPassword, data, resp, 0);
                    // Rethrows an exception the Stub side wrote into the header, or consumes an
                    // empty header so that the next readInt sees the result flag.
                    resp.readException();
                    MiLoginResult _result;
                    // A 0 from the Stub means the implementation returned null, so no object
                    // follows.
                    if ((0 != resp.readInt())) {
                        _result = MiLoginResult.CREATOR.createFromParcel(resp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    resp.recycle();
                    data.recycle();
                }
            }

            @Override
            public MiLoginResult finishNotificationLogin(NotificationLoginEndParams endParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel resp = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((endParams != null)) {
                        data.writeInt(1);
                        endParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_finishNotificationLogin, data, resp, 0);
                    resp.readException();
                    MiLoginResult _result;
                    if ((0 != resp.readInt())) {
                        _result = MiLoginResult.CREATOR.createFromParcel(resp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    resp.recycle();
                    data.recycle();
                }
            }

            @Override
            public MiLoginResult loginByStep2(Step2LoginParams loginParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel resp = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((loginParams != null)) {
                        data.writeInt(1);
                        loginParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_loginByStep2, data, resp, 0);
                    resp.readException();
                    MiLoginResult _result;
                    if ((0 != resp.readInt())) {
                        _result = MiLoginResult.CREATOR.createFromParcel(resp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    resp.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateAccountInfo(AccountInfo accountInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel resp = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((accountInfo != null)) {
                        data.writeInt(1);
                        accountInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Still a blocking call that reads the exception header, so an exception
                    // header written on the service side is rethrown here even though nothing is
                    // returned.
                    remote.transact(Stub.TRANSACTION_updateAccountInfo, data, resp, 0);
                    resp.readException();
                } finally {
                    resp.recycle();
                    data.recycle();
                }
            }

            @Override
            public NotificationAuthResult getNotificationAuth(String userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel resp = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written with writeString and no flag, to match the readString call in
                    // onTransact.
                    data.writeString(userId);
                    remote.transact(Stub.TRANSACTION_getNotificationAuth, data, resp, 0);
                    resp.readException();
                    NotificationAuthResult _result;
                    if ((0 != resp.readInt())) {
                        _result = NotificationAuthResult.CREATOR.createFromParcel(resp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    resp.recycle();
                    data.recycle();
                }
            }
        }
    }
}
