/*
 * Acts as the landing-page listener for one advert and treats each callback as a stage of
 * downloading, installing or launching the advert's app. Each stage updates or dismisses the
 * optional dialog, notifies the optional AdSolutionCallback and reports through AdPlatformStats,
 * and several also call AdTracker. Download fail, cancel, install fail, deeplink success and app
 * launch success or fail call releaseListener on AdDownloadManager for the advert. A fromDownload
 * flag set by the start and install-success callbacks makes later launches tracked as first
 * launches instead of other launches.
 */
package com.pritenor.video.ad.download;

import android.content.Context;
import android.util.Log;

import com.pritenor.video.data.models.jsondata.common.CommonAdvert;
import com.pritenor.video.analytics.AdTracker;
import com.miui.systemAdSolution.landingPage.LandingPageListener;

public class AdSolutionManager extends LandingPageListener.Stub {
    private static final String TAG = "AdSolutionManager";
    private Context context;
    private AdDownloadDialog dialog;
    private CommonAdvert advert;
    private String packageName;
    private AdSolutionCallback callback;
    /**
     * False until onStart or onRefresh runs and never reset afterwards; onPause, onForward and
     * onFinish use it to choose first-launch or other-launch tracking.
     */
    private boolean fromDownload = false;

    public AdSolutionManager(Context context, AdDownloadDialog dialog, CommonAdvert advert, AdSolutionCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.advert = advert;
        // Linker targets keep an empty package name here, so their package records are sent as
        // "unknown".
        this.packageName = advert.getTarget().isLinker() ? "" : advert.getTarget().getIntenter().getPackage_name();
        this.callback = callback;
        this.fromDownload = false;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onDownloadStart");
        if (dialog != null) {
            dialog.showStatus(1);
        }
        if (callback != null) {
            callback.onDownloadStart();
        }
        advert.setDownLoading(true);
        AdTracker.logDownloadStart(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_DOWNLOAD_START,
               packageName, advert);
        fromDownload = true;
    }

    @Override
    public void onProgressChanged(int progress) {
        Log.d(TAG, "onDownloadProgress:" + progress);
        if (dialog != null) {
            dialog.showStatusText(2, progress);
        }
    }

    /**
     * Binds the advert's icon and title before calling show on the already constructed dialog.
     */
    public void showDialog(CommonAdvert advert) {
        if (dialog != null) {
            dialog.bindTarget(advert.getTarget());
            dialog.show();
        }
    }


    @Override
    public void onUrlChanged(String s) {
        Log.d(TAG, "onDownloadFail");
        if (dialog != null) {
            dialog.showStatus(3);
        }
        if (callback != null) {
            callback.onDownloadStop();
        }
        advert.setDownLoading(false);
        AdDownloadManager.getInstance().releaseListener(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_DOWNLOAD_FAIL,
                packageName, advert);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onDownloadSuccess");
        if (dialog != null) {
            dialog.showStatusText(2, 100);
        }
        advert.setDownLoading(false);
        AdTracker.logDownloadFinish(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_DOWNLOAD_SUCCESS,
                packageName, advert);
    }

    @Override
    public void onTitleChanged(String s) {
        Log.d(TAG, "onDownloadPause");
    }

    @Override
    public void onClose() {
        Log.d(TAG, "onDownloadCancel");
        if (callback != null) {
            callback.onDownloadStop();
        }
        advert.setDownLoading(false);
        AdDownloadManager.getInstance().releaseListener(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_DOWNLOAD_CANCEL,
                packageName, advert);
    }

    @Override
    public void onError(String s) {
        Log.d(TAG, "onInstallFail");
        if (dialog != null) {
            dialog.showStatus(6);
        }
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_INSTALL_FAIL,
                packageName, advert);
        AdDownloadManager.getInstance().releaseListener(advert);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onInstallSuccess");
        if (callback != null) {
            callback.onInstallSuccess();
        }
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_INSTALL_SUCCESS,
                packageName, advert);
        AdTracker.logInstallFinish(advert);
        fromDownload = true;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onDeeplinkSuccess");
        if (dialog != null) {
            dialog.dismiss();
        }
        AdDownloadManager.getInstance().releaseListener(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_LAUNCH_DEEP_SUCCESS,
                packageName, advert);
        if (callback != null) {
            callback.onLaunchSuccess();
        }
        if (fromDownload) {
            AdTracker.logFirstLaunchDeeplink(advert);
        } else {
            AdTracker.logOtherLaunchDeeplink(advert);
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onDeeplinkFail");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onLaunchFail();
        }
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_LAUNCH_DEEP_FAIL,
                packageName, advert);
    }

    @Override
    public void onReload() {
        Log.d(TAG, "onH5Success");
        if (callback != null) {
            callback.onLaunchSuccess();
        }
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_LAUNCH_H5_SUCCESS,
                packageName, advert);
    }

    @Override
    public void onBack() {
        Log.d(TAG, "onH5Fail");
        if (callback != null) {
            callback.onLaunchFail();
        }
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_LAUNCH_H5_FAIL,
                packageName, advert);
    }

    @Override
    public void onForward() {
        Log.d(TAG, "onLanuchAppSuccess");
        if (dialog != null) {
            dialog.dismiss();
        }
        AdDownloadManager.getInstance().releaseListener(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_LAUNCH_APP_SUCCESS,
                packageName, advert);
        if (callback != null) {
            callback.onLaunchSuccess();
        }
        if (fromDownload) {
            AdTracker.logFirstLaunchDefault(advert);
        } else {
            AdTracker.logOtherLaunchDefault(advert);
        }
        AdDownloadManager.getInstance().releaseListener(advert);
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onLanuchAppFail");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onLaunchFail();
        }
        AdDownloadManager.getInstance().releaseListener(advert);
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_LAUNCH_APP_FAIL,
                packageName, advert);
        if (fromDownload) {
            AdTracker.logFirstLaunchDefaultFail(advert);
        } else {
            AdTracker.logOtherLaunchDefaultFail(advert);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onInstallStart");
        if (dialog != null) {
            dialog.showStatus(4);
        }
        AdPlatformStats.reportAdEvent(AdPlatformStats.EVENT_INSTALL_START,
                packageName, advert);
        AdTracker.logInstallStart(advert);
    }
}
