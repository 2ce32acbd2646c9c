// Stands for the MIUI system ad service's landing-page service interface (action miui.intent.action.ad.LANDING_PAGE_SERVICE), which no registry serves.
package com.miui.systemAdSolution.landingPage;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The landing-page service: it downloads, installs and launches advertised apps and tells the
 * registered listeners. appInfoJson is the app's description (package, tag, description,
 * downloadUrl, iconUrl, landingPageDeeplinkUrl, landingPageH5Url...).
 */
public interface ILandingPageService extends IInterface {

    String DESCRIPTOR = "com.miui.systemAdSolution.landingPage.ILandingPageService";

    /** Registers the listener of the app described. */
    void registerListener(String appInfoJson, LandingPageListener listener) throws RemoteException;

    /** Unregisters the listener of the app described. */
    void unregisterListener(String appInfoJson, LandingPageListener listener) throws RemoteException;

    /** Starts downloading the app described, with the config (startAppFlags, showCancelFlags, ref, apkChannel). */
    void configStartDownload(String appInfoJson, Bundle config) throws RemoteException;

    /** Configures the download of the app described (same config keys), without starting it. */
    void configDownload(String appInfoJson, Bundle config) throws RemoteException;

    /** Cancels and removes the download of the package. */
    void cancelDownload(String packageName) throws RemoteException;

    /** The package's state: -1 unknown, 0 not downloaded, 1 downloading, 2 installing, 3 installed. */
    int getDownloadStatus(String packageName) throws RemoteException;

    /** The service side's binder. */
    abstract class Stub extends Binder implements ILandingPageService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process, or null (no binder, or another process's). */
        public static ILandingPageService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // An AIDL-generated Stub would wrap another process's binder in a Proxy here; this one
            // has no Proxy and does not override onTransact, so calls from another process never
            // reach these methods.
            return local instanceof ILandingPageService ? (ILandingPageService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
