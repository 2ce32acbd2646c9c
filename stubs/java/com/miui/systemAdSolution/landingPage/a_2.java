// Stands for the MIUI system ad service's landing-page listener (obfuscated a_2 in its SDK), which no registry serves: the download and launch callbacks the service makes.
package com.miui.systemAdSolution.landingPage;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The listener the landing-page service calls back about one app's download, install and launch
 * (the method names are the SDK's; what each reports is in AdSolutionManager's log texts).
 */
public interface a_2 extends IInterface {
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
}
