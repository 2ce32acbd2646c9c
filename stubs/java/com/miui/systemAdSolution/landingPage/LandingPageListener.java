// Stands for the MIUI system ad service's landing-page listener (com.miui.systemAdSolution.landingPage.LandingPageListener), which no registry serves.
package com.miui.systemAdSolution.landingPage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The listener the landing-page service calls back about one app's download, install and launch
 * (the method names are the SDK's; what each reports is in AdSolutionManager's log texts);
 * {@link Stub} is what callers subclass.
 */
public interface LandingPageListener extends IInterface {

    String DESCRIPTOR = "com.miui.systemAdSolution.landingPage.LandingPageListener";

    void onStart() throws RemoteException;

    void onProgressChanged(int progress) throws RemoteException;

    void onUrlChanged(String url) throws RemoteException;

    void onStop() throws RemoteException;

    void onTitleChanged(String title) throws RemoteException;

    void onClose() throws RemoteException;

    void onError(String error) throws RemoteException;

    void onRefresh() throws RemoteException;

    void onPause() throws RemoteException;

    void onResume() throws RemoteException;

    void onReload() throws RemoteException;

    void onBack() throws RemoteException;

    void onForward() throws RemoteException;

    void onFinish() throws RemoteException;

    void onDestroy() throws RemoteException;

    /** A local binder for the listener; the service calls it in the same process. */
    abstract class Stub extends Binder implements LandingPageListener {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The listener behind a binder of this process, or null. */
        public static LandingPageListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Unlike AIDL-generated code, there is no Proxy for another process's binder, and Stub
            // does not override onTransact, so a listener from another process cannot be called
            // through this Stub.
            return local instanceof LandingPageListener ? (LandingPageListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
