// Stands for the MIUI system ad service's landing-page service interface (obfuscated b_2 in its SDK; action miui.intent.action.ad.LANDING_PAGE_SERVICE), which no registry serves.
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
public interface b_2 extends IInterface {

    // The listener type is written in full: inside b_2 the simple name a_2 means the nested Stub.

    String DESCRIPTOR = "com.miui.systemAdSolution.landingPage.ILandingPageService";

    /** Registers the listener of the app described. */
    void a(String appInfoJson, com.miui.systemAdSolution.landingPage.a_2 listener) throws RemoteException;

    /** Unregisters the listener of the app described. */
    void b(String appInfoJson, com.miui.systemAdSolution.landingPage.a_2 listener) throws RemoteException;

    /** Starts downloading the app described, with the config (startAppFlags, showCancelFlags, ref, apkChannel). */
    void c(String appInfoJson, Bundle config) throws RemoteException;

    /** Configures the download of the app described (same config keys), without starting it. */
    void a(String appInfoJson, Bundle config) throws RemoteException;

    /** Cancels and removes the download of the package. */
    void b(String packageName) throws RemoteException;

    /** The package's state: -1 unknown, 0 not downloaded, 1 downloading, 2 installing, 3 installed. */
    int a(String packageName) throws RemoteException;

    /** The service side's binder (the SDK's obfuscated Stub); {@link #a(IBinder)} is asInterface. */
    abstract class a_2 extends Binder implements b_2 {

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder of this process, or null (no binder, or another process's). */
        public static b_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof b_2 ? (b_2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
