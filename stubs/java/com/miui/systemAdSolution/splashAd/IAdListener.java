// Stands for the MIUI system ad service's splash-ad listener (com.miui.systemAdSolution.splashAd.IAdListener), which no registry serves.
package com.miui.systemAdSolution.splashAd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told whether the system splash ad was shown (onAdLoaded) or is not available (onAdError). */
public interface IAdListener extends IInterface {

    String DESCRIPTOR = "com.miui.systemAdSolution.splashAd.IAdListener";

    void onAdLoaded() throws RemoteException;

    void onAdError() throws RemoteException;

    abstract class Stub extends Binder implements IAdListener {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAdListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL output, there is no Proxy: another process's binder gives null, and Stub
            // has no onTransact.
            return local instanceof IAdListener ? (IAdListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
