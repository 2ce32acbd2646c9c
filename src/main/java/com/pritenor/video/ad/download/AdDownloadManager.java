/*
 * Drives ad app downloads through a bound landing-page service from the system ad package.
 * bindAdService connects to it, and most calls do nothing, or return STATE_UNKNOWN, until
 * onServiceConnected has set adService. Each ad is turned into a JSON app description, which
 * serves as the key both for the service and for listener registration. One AdSolutionManager per
 * intenter package, or per linker JSON, is kept in the two maps and handed to the service as its
 * callback. handleDownloadClick picks an action from the service's download status, and
 * releaseListener and unbindAdService drop registrations.
 */
package com.pritenor.video.ad.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritenor.video.R;
import com.pritenor.video.analytics.AdTracker;
import com.pritenor.video.data.models.jsondata.common.CommonAdvert;
import com.miui.systemAdSolution.landingPage.ILandingPageService;
import com.miui.systemAdSolution.landingPage.LandingPageListener;

import app.log.AppLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载管理类。
 */
public class AdDownloadManager {

    /**
     * Status codes compared against the value returned by the service's getDownloadStatus in
     * handleDownloadClick.
     */
    public static final int STATE_UNKNOWN = -1;       //未知
    public static final int STATE_NOT_DOWNLOADED = 0; //未下载
    public static final int STATE_DOWNLOADING = 1;    //下载中
    public static final int STATE_INSTALLING = 2;     //安装中
    public static final int STATE_INSTALLED = 3;      //安装完成

    public static final int MODE_NORMAL = 0;
    public static final int MODE_PROMPT = 1;
    public static final int MODE_CANCELABLE = 2;

    public static final int BUTTON_CONFIRM = 3;
    public static final int BUTTON_CANCEL = 4;
    public static final int BUTTON_RETRY = 5;
    public static final int BUTTON_CLOSE = 6;

    /**
     * Bundle keys sent by configStartDownload and configDownload: start the app once it is
     * installed, and show a cancel option.
     */
    private static final String START_APP_FLAGS = "startAppFlags";
    private static final String SHOW_CANCEL_FLAGS = "showCancelFlags";

    private static final String TAG = AdDownloadManager.class.getSimpleName();

    /**
     * Eagerly created single instance, so the maps, service handle and dialog below are shared by
     * every caller of getInstance.
     */
    private static AdDownloadManager INSTANCE = new AdDownloadManager();

    /**
     * Intenter managers are keyed by package name. Linker managers are keyed by the full JSON from
     * buildLinkerInfo, so two linkers with the same launch package but different link URLs get
     * separate entries.
     */
    private HashMap<String,AdSolutionManager> packageListeners = new HashMap<>();
    private HashMap<String,AdSolutionManager> linkerListeners = new HashMap<>();

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected; most methods
     * check it before calling the service.
     */
    private ILandingPageService adService = null;
    /**
     * Holds the last dialog created by handleDownloadClick. registerListener passes the current
     * value into each new manager, so it must be assigned before registerListener is called.
     */
    private AdDownloadDialog downloadDialog;

    public static AdDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Size, category and the H5 landing URL are left empty, and the app name goes into the tag
     * field. The same intenter always yields the same string, which lets that string act as the
     * service key.
     */
    private String buildIntenterInfo(CommonAdvert.Target.Intenter intenterInfo) {
        return buildAppInfoJson(intenterInfo.getPackage_name(), "", intenterInfo.getApp_name(), intenterInfo.getApp_desc(), "",
                intenterInfo.getApp_url(), intenterInfo.getApp_icon(), intenterInfo.getDeeplink(), "");
    }

    private String buildLinkerInfo(CommonAdvert.Target.Linker linkerInfo) {
        // Only the launch package, deeplink and link URL are filled. For example, launch package
        // p, deeplink d and link URL u give package p, landingPageDeeplinkUrl d, landingPageH5Url
        // u, and empty strings everywhere else.
        return  buildAppInfoJson(linkerInfo.getLaunch_package_name(), "", "", "", "", "", "", linkerInfo.getDeeplink(), linkerInfo.getLink_url());
    }

    private String buildAppInfoJson(String packageName, String size, String tag, String description, String category, String downloadUrl,
                                    String iconUrl, String landingPageUrl, String landingPageH5Url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package", packageName);
            jsonObject.put("size", size);
            jsonObject.put("tag", tag);
            jsonObject.put("description", description);
            jsonObject.put("category", category);
            jsonObject.put("downloadUrl", downloadUrl);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("landingPageDeeplinkUrl", landingPageUrl);
            jsonObject.put("landingPageH5Url", landingPageH5Url);
        } catch (JSONException e) {
            // On a JSONException the error is logged and the keys put so far are still returned.
            AppLogger.e(TAG, "getAppInfo error", e);
        }

        return jsonObject.toString();
    }

    /**
     * Only intenter targets are handled here; a linker ad or an unbound service makes it do
     * nothing. The optional ref and apkChannel values are added only when they are non-empty.
     */
    private void configStartDownload(CommonAdvert ad, LandingPageListener listener, boolean isStartAppAfterDownload, boolean isCancelable) {
        Log.d(TAG, "configStartDownload: advert = " + ad.getTitle() + "; afterStart = " + isStartAppAfterDownload + "; cancelSign = " + isCancelable);
        try {
            if (adService != null) {
                Bundle configBundle = new Bundle();
                configBundle.putBoolean(START_APP_FLAGS, isStartAppAfterDownload);
                configBundle.putBoolean(SHOW_CANCEL_FLAGS, isCancelable);
                if (ad.getTarget().isIntenter()) {
                    String json = buildIntenterInfo(ad.getTarget().getIntenter());
                    if (!TextUtils.isEmpty(ad.getTarget().getIntenter().getApp_ref())) {
                        configBundle.putString("ref", ad.getTarget().getIntenter().getApp_ref());
                    }
                    if (!TextUtils.isEmpty(ad.getTarget().getIntenter().getApp_channel())) {
                        configBundle.putString("apkChannel", ad.getTarget().getIntenter().getApp_channel());
                    }
                    // The listener is attached under the same JSON key before the download is
                    // configured, so it is in place for the service's callbacks.
                    // unregisterListener rebuilds this same key to detach it.
                    adService.registerListener(json, listener);
                    adService.configStartDownload(json, configBundle);
                    AdPlatformStats.reportPackageStatus("REAL_APP_START_DOWNLOAD", ad.getTarget().getIntenter().getPackage_name());
                    AdPlatformStats.sendAdEvent("REAL_APP_START_DOWNLOAD", ad.getTag());
                }
            }
        } catch (Exception e) {
            // Any remote or runtime failure is printed and swallowed, so callers get no signal
            // that the download did not start.
            e.printStackTrace();
        }
    }

    /**
     * Detaches a manager from the service but leaves its map entry in place, which releaseListener
     * removes afterwards. The entry must still exist when this runs, because the manager is found
     * through the map.
     */
    private void unregisterListener(CommonAdvert ad) {
        try {
            if (adService != null) {
                if (ad.getTarget().isLinker()) {
                    String linkerInfo = buildLinkerInfo(ad.getTarget().getLinker());
                    if (linkerListeners.containsKey(linkerInfo)){
                        Log.d(TAG, "unRegistListener linker");
                        AdSolutionManager listener = linkerListeners.get(linkerInfo);
                        adService.unregisterListener(linkerInfo, listener);
                    }
                } else if (ad.getTarget().isIntenter()) {
                    String intenterInfo = buildIntenterInfo(ad.getTarget().getIntenter());
                    String packageName = ad.getTarget().getIntenter().getPackage_name();
                    if (packageListeners.containsKey(packageName)) {
                        Log.d(TAG, "unRegistListener packageName: "+packageName);
                        AdSolutionManager listener = packageListeners.get(packageName);
                        adService.unregisterListener(intenterInfo, listener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true result from bindService only means binding was requested; adService is set later and
     * asynchronously, in onServiceConnected.
     */
    public void bindAdService(Context context) {
        String serviceAction = "miui.intent.action.ad.LANDING_PAGE_SERVICE";
        Intent intent = new Intent(serviceAction);
        intent.setPackage("com.miui.systemAdSolution");
        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            AppLogger.e(TAG, "service connected");
        } else {
            AppLogger.e(TAG, "service not connected");
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy used by every later service call.
            adService = ILandingPageService.Stub.asInterface(service);
            AppLogger.e(TAG, "onServiceConnected: "+adService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service's binder is dead; adService stays null until the service connects again.
            adService = null;
            AppLogger.e(TAG, "onServiceDisconnected: "+name);
        }
    };

    /**
     * Assumes an intenter target. Only the first call for a package creates a manager and starts
     * the download, with launch-after-install on and cancel off. Later calls for the same package
     * do nothing, even if the ad or callback differs.
     */
    public void registerListener(Context context, CommonAdvert ad, AdSolutionCallback callback) {
        String packageName = ad.getTarget().getIntenter().getPackage_name();
        if (!packageListeners.containsKey(packageName)) {
            AdSolutionManager listener = new AdSolutionManager(context, downloadDialog, ad, callback);
            packageListeners.put(packageName, listener);
            configStartDownload(ad, listener, true, false);
        }
    }

    /**
     * Unlike configStartDownload, this reuses an existing manager for the package or linker key,
     * passes no dialog to new managers, and also handles linker targets. The listener is
     * registered again on every call before configDownload.
     */
    public void configDownload(Context context, CommonAdvert commonAdvert, boolean isStartAppAfterDownload, boolean isCancelable, AdSolutionCallback callback) {
        try {
            if (adService != null) {
                Bundle configBundle = new Bundle();
                configBundle.putBoolean(START_APP_FLAGS, isStartAppAfterDownload);
                configBundle.putBoolean(SHOW_CANCEL_FLAGS, isCancelable);
                if (commonAdvert.getTarget().isIntenter()) {
                    String json = buildIntenterInfo(commonAdvert.getTarget().getIntenter());
                    if (!TextUtils.isEmpty(commonAdvert.getTarget().getIntenter().getApp_ref())) {
                        configBundle.putString("ref", commonAdvert.getTarget().getIntenter().getApp_ref());
                    }
                    if (!TextUtils.isEmpty(commonAdvert.getTarget().getIntenter().getApp_channel())) {
                        configBundle.putString("apkChannel", commonAdvert.getTarget().getIntenter().getApp_channel());
                    }
                    String packageName = commonAdvert.getTarget().getIntenter().getPackage_name();
                    AdSolutionManager solutionManager;
                    if (packageListeners.containsKey(packageName)) {
                        solutionManager = packageListeners.get(packageName);
                    } else {
                        solutionManager = new AdSolutionManager(context, null, commonAdvert, callback);
                        packageListeners.put(packageName, solutionManager);
                    }
                    adService.registerListener(json, solutionManager);
                    adService.configDownload(json, configBundle);
                } else if (commonAdvert.getTarget().isLinker()) {
                    String json = buildLinkerInfo(commonAdvert.getTarget().getLinker());
                    AdSolutionManager solutionManager = null;
                    if (linkerListeners.containsKey(json)) {
                        solutionManager = linkerListeners.get(json);
                    } else {
                        solutionManager = new AdSolutionManager(context, null, commonAdvert, callback);
                        linkerListeners.put(json, solutionManager);
                    }
                    linkerListeners.put(json, solutionManager);
                    adService.registerListener(json, solutionManager);
                    adService.configDownload(json, configBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeDownload(CommonAdvert ad) {
        try {
            if (ad.getTarget().isIntenter()) {
                // Cancels by package name: the intenter's package, or a linker's launch package.
                adService.cancelDownload(ad.getTarget().getIntenter().getPackage_name());
            } else if (ad.getTarget().isLinker()) {
                adService.cancelDownload(ad.getTarget().getLinker().getLaunch_package_name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configCancelDownload(String packageName) {
        try {
            if (adService != null) {
                Log.d(TAG, "configCancelDownload json:"+packageName);
                adService.cancelDownload(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDownloadStatus(CommonAdvert ad) {
        int downloadState = STATE_UNKNOWN;
        try {
            if (adService != null) {
                // Returns STATE_UNKNOWN (-1) when the service is unbound or the remote call fails.
                // Only RemoteException is caught, so other exceptions reach the caller. Uses the
                // target's own getPackageName rather than the intenter's.
                downloadState = adService.getDownloadStatus(ad.getTarget().getPackageName());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return downloadState;
    }

    public void unbindAdService(Context context) {
        try {
            // Unbinding errors, such as not being bound, are swallowed. Both maps are cleared
            // either way, so later calls create fresh managers.
            context.unbindService(serviceConnection);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        packageListeners.clear();
        linkerListeners.clear();
    }

    /**
     * Does nothing unless the service is bound. Reads the prompt and cancelable flags from the
     * intenter, then chooses an action from the current download status.
     */
    public void handleDownloadClick(final Context context, final CommonAdvert advert, final AdSolutionCallback callback) {
        try {
            if (adService != null) {
                CommonAdvert.Target target = advert.getTarget();
                final boolean isPromptDownload = target.getIntenter().getPrompt();
                final boolean isCancelable = target.getIntenter().getCancelable();
                final String packageName = target.getIntenter().getPackage_name();
                final int downloadStatus = getDownloadStatus(advert);
                Log.d(TAG, "downloadStatus:" + downloadStatus);
                switch (downloadStatus) {
                    // STATE_UNKNOWN has no break, so it is handled exactly like
                    // STATE_NOT_DOWNLOADED.
                    case AdDownloadManager.STATE_UNKNOWN:
                        ;
                    case AdDownloadManager.STATE_NOT_DOWNLOADED:
                        // An existing manager means a download for this package has already been
                        // started, so that manager's dialog is reopened instead of building a new
                        // one.
                        if (packageListeners.containsKey(packageName)) {
                            AdSolutionManager listener = packageListeners.get(packageName);
                            listener.showDialog(advert);
                        } else {
                            // The new dialog is stored in the shared field before registerListener
                            // runs, so the manager created there receives it.
                            downloadDialog = new AdDownloadDialog(context);
                            downloadDialog.show();
                            // In prompt mode nothing is registered yet; the download starts only
                            // when the user confirms through onRightClick with MODE_CONFIRM.
                            if (isPromptDownload) {
                                downloadDialog.showStatus(0);
                                downloadDialog.setButtonMode(AdDownloadDialog.MODE_CONFIRM);
                            } else {
                                // Without a prompt the download starts at once; the cancelable
                                // flag only decides whether the left button can cancel it.
                                if (isCancelable) {
                                    downloadDialog.setButtonMode(AdDownloadDialog.MODE_DOWNLOADING);
                                } else {
                                    downloadDialog.setButtonMode(AdDownloadDialog.MODE_NO_CANCEL);
                                }
                                registerListener(context, advert, callback);
                                downloadDialog.bindTarget(target);
                                downloadDialog.showStatus(1);
                            }

                            // The listener captures packageName, target and callback, but reads
                            // the dialog field at click time. A later handleDownloadClick that
                            // replaces the field therefore changes which dialog these clicks act
                            // on.
                            downloadDialog.setActionListener(new AdDownloadListener() {
                                @Override
                                public void onLeftClick(int mode) {
                                    switch (mode) {
                                        case AdDownloadDialog.MODE_CONFIRM:
                                            AdPlatformStats.reportPackageStatus("CANCEL_CONFIRM_MODEL", packageName);
                                            AdPlatformStats.sendAdEvent("CANCEL_CONFIRM_MODEL", advert.getTag());
                                            downloadDialog.dismiss();
                                            break;
                                        // MODE_DOWNLOADING cancels the transfer through the service
                                        // before dismissing; MODE_CONFIRM only dismisses and reports.
                                        case AdDownloadDialog.MODE_DOWNLOADING:
                                            //手动删除
                                            configCancelDownload(packageName);
                                            AdTracker.logDownloadCancel(advert);
                                            AdPlatformStats.reportPackageStatus("CANCEL_DOWNLOADING_MODEL", packageName);
                                            AdPlatformStats.sendAdEvent("CANCEL_DOWNLOADING_MODEL", advert.getTag());
                                            downloadDialog.dismiss();
                                            break;
                                        default:
                                            downloadDialog.dismiss();
                                            break;
                                    }
                                }

                                @Override
                                public void onRightClick(int mode) {
                                    //提示下载，点击后弹出弹窗，弹窗下载
                                    switch (mode) {
                                        case AdDownloadDialog.MODE_CONFIRM:
                                            // Same setup as the non-prompt branch above: choose
                                            // the button mode, register and start the download,
                                            // then show the downloading status.
                                            if (isCancelable) {
                                                downloadDialog.setButtonMode(AdDownloadDialog.MODE_DOWNLOADING);
                                            } else {
                                                downloadDialog.setButtonMode(AdDownloadDialog.MODE_NO_CANCEL);
                                            }
                                            registerListener(context, advert, callback);
                                            downloadDialog.bindTarget(target);
                                            downloadDialog.showStatus(1);
                                            break;
                                        // MODE_DOWNLOADING and MODE_NO_CANCEL only close the dialog;
                                        // any other mode does nothing.
                                        case AdDownloadDialog.MODE_DOWNLOADING:
                                        case AdDownloadDialog.MODE_NO_CANCEL:
                                            //关闭弹窗
                                            downloadDialog.dismiss();
                                            break;
                                    }
                                }
                            });
                        }
                        break;
                    // While downloading, the existing manager's dialog is reopened; if no manager
                    // is registered for the package, the click does nothing.
                    case AdDownloadManager.STATE_DOWNLOADING:
                        if (packageListeners.containsKey(packageName)) {
                            AdSolutionManager listener = packageListeners.get(packageName);
                            listener.showDialog(advert);
                        }
                        break;
                    case AdDownloadManager.STATE_INSTALLING:
                        // Installing only shows a toast; STATE_INSTALLED and any other status
                        // match no case and do nothing.
                        Toast.makeText(context, context.getString(R.string.adsdk_installing), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters with the service before removing the map entry, because unregisterListener finds
     * the manager through the map; in the reverse order the service listener would stay attached.
     * Targets with no registered entry are ignored.
     */
    public void releaseListener(CommonAdvert ad) {
        if (ad.getTarget().isLinker()) {
            String linkerInfo = buildLinkerInfo(ad.getTarget().getLinker());
            if (linkerListeners.containsKey(linkerInfo)) {
                unregisterListener(ad);
                linkerListeners.remove(linkerInfo);
            }
        } else if (ad.getTarget().isIntenter()) {
            String packageName = ad.getTarget().getIntenter().getPackage_name();
            if (packageListeners.containsKey(packageName)) {
                unregisterListener(ad);
                packageListeners.remove(packageName);
            }
        }
    }
}
