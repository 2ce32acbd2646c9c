// Stands for the MIUI system ad SDK's splash-ad entry, which no registry serves: with no system ad service on this machine, no system splash ad is ever available.
package com.miui.systemAdSolution.splashAd;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

/** The splash-ad entry. */
public final class SystemSplashAd {

    private static final String TAG = "SystemSplashAd";

    private SystemSplashAd() {
    }

    /**
     * Asks the system ad service for a splash ad. There is no system ad service here (package
     * com.miui.systemAdSolution), so the listener is told at once that none is available.
     */
    public static void show(Context context, IAdListener listener) {
        if (listener == null) {
            return;
        }
        Log.d(TAG, "no system ad service: no system splash ad");
        try {
            listener.onAdError();
        } catch (RemoteException e) {
            Log.w(TAG, "listener failed", e);
        }
    }
}
