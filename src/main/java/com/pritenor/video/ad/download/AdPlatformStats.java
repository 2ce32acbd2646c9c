/*
 * Turns ad download, install and launch events into counter records sent through
 * StatisticsUtilKt.recordCalculateEvent, each with a count of 1 and an event map. Package records
 * go under "ad:stat" or "ad:pritenor"; reportAdEvent and reportAdvertEvent also write a second
 * record keyed by the advert's tag, and the image methods record a duration under "ad:stat". Every
 * send swallows its own exceptions, so a reporting failure never reaches the caller.
 */
package com.pritenor.video.ad.download;

import android.text.TextUtils;
import android.util.Log;

import com.pritenor.video.data.models.jsondata.common.CommonAdvert;
import com.pritenor.video.util.StatisticsUtilKt;

import java.util.HashMap;

public class AdPlatformStats {
    private static final String TAG = "AdPlatformStats";

    /**
     * Event codes accepted by reportAdEvent; each maps to one fixed event string used for both
     * records.
     */
    public static final int EVENT_DOWNLOAD_START = 1;
    public static final int EVENT_DOWNLOAD_SUCCESS = 2;
    public static final int EVENT_INSTALL_START = 3;
    public static final int EVENT_INSTALL_SUCCESS = 4;
    public static final int EVENT_LAUNCH_DEEP_SUCCESS = 5;
    public static final int EVENT_LAUNCH_APP_SUCCESS = 6;
    public static final int EVENT_LAUNCH_APP_FAIL = 7;
    public static final int EVENT_DOWNLOAD_FAIL = 8;
    public static final int EVENT_INSTALL_FAIL = 9;
    public static final int EVENT_DOWNLOAD_CANCEL = 10;
    public static final int EVENT_LAUNCH_DEEP_FAIL = 11;
    public static final int EVENT_LAUNCH_H5_SUCCESS = 12;
    public static final int EVENT_LAUNCH_H5_FAIL = 13;


    /**
     * Sends a package record and then an ad-tag record; an unknown code sends nothing. advert must
     * be non-null, since its tag is read after the package record has gone out. Example:
     * EVENT_DOWNLOAD_START with an empty package name records download_start with packageName
     * "unknown" under "ad:stat", then download_start under the advert's tag if that tag is
     * non-empty.
     */
    public static void reportAdEvent(int event, String packageName, CommonAdvert advert) {
        switch (event) {
            case EVENT_DOWNLOAD_START: {
                sendPackageStats("download_start", packageName);
                sendAdEvent("download_start", advert.getTag());
                break;
            }
            case EVENT_DOWNLOAD_FAIL: {
                sendPackageStats("dowload_fail", packageName);
                sendAdEvent("dowload_fail", advert.getTag());
                break;
            }
            case EVENT_DOWNLOAD_CANCEL: {
                sendPackageStats("download_cancel", packageName);
                sendAdEvent("download_cancel", advert.getTag());
                break;
            }
            case EVENT_DOWNLOAD_SUCCESS: {
                sendPackageStats("download_success", packageName);
                sendAdEvent("download_success", advert.getTag());
                break;
            }
            case EVENT_INSTALL_START: {
                sendPackageStats("install_start", packageName);
                sendAdEvent("install_start", advert.getTag());
                break;
            }
            case EVENT_INSTALL_SUCCESS: {
                sendPackageStats("install_success", packageName);
                sendAdEvent("install_success", advert.getTag());
                break;
            }
            case EVENT_INSTALL_FAIL: {
                sendPackageStats("install_fall", packageName);
                sendAdEvent("install_fall", advert.getTag());
                break;
            }
            case EVENT_LAUNCH_DEEP_SUCCESS: {
                sendPackageStats("launch_deep_success", packageName);
                sendAdEvent("launch_deep_success", advert.getTag());
                break;
            }
            case EVENT_LAUNCH_DEEP_FAIL: {
                sendPackageStats("launch_deep_fail", packageName);
                sendAdEvent("launch_deep_fail", advert.getTag());
                break;
            }
            case EVENT_LAUNCH_APP_SUCCESS: {
                sendPackageStats("launch_app_success", packageName);
                sendAdEvent("launch_app_success", advert.getTag());
                break;
            }
            case EVENT_LAUNCH_APP_FAIL: {
                sendPackageStats("launch_app_fail", packageName);
                sendAdEvent("launch_app_fail", advert.getTag());
                break;
            }
            case EVENT_LAUNCH_H5_SUCCESS: {
                sendPackageStats("launch_h5_success", packageName);
                sendAdEvent("launch_h5_success", advert.getTag());
                break;
            }
            case EVENT_LAUNCH_H5_FAIL: {
                sendPackageStats("launch_h5_fail", packageName);
                sendAdEvent("launch_h5_fail", advert.getTag());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Package record only; no ad-tag record is sent.
     */
    public static void reportLaunchFail(String packageName) {
        sendPackageStats("launch_fail", packageName);
    }


    /**
     * Image load timings use the shared "ad:stat" key with the duration in the map and no package
     * name.
     */
    public static void reportImageLoadError(long duration) {
        sendTimedEvent("image_load_error", duration);
    }

    public static void reportImageLoadSuccess(long duration) {
        sendTimedEvent("image_load_success", duration);
    }

    /**
     * The duration is stored as a decimal string under "time".
     */
    private static void sendTimedEvent(String event, long duration) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("event", event);
            map.put("time", duration + "");
            StatisticsUtilKt.recordCalculateEvent("ad", "ad:stat"
                    , 1L, map);
            Log.d(TAG, "map: " + map + " event:" + event);
        } catch (Exception e) {
        }
    }

    /**
     * The package name comes from the advert's target, so advert and its target must be non-null;
     * both records carry the same event string.
     */
    public static void reportAdvertEvent(String event, CommonAdvert advert) {
        sendPackageStats(event, advert.getTarget().getPackageName());
        sendAdEvent(event, advert.getTag());
    }

    /**
     * This and reportPackageStatus both send only a package record and behave the same.
     */
    public static void reportPackageEvent(String event, String packageName) {
        sendPackageStats(event, packageName);
    }

    public static void reportPackageStatus(String event, String packageName) {
        sendPackageStats(event, packageName);
    }

    /**
     * The tag is used as the record key; a null or empty tag sends nothing.
     */
    public static void sendAdEvent(String event, String tag) {
        try {
            if (!TextUtils.isEmpty(tag)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("event", event);
                StatisticsUtilKt.recordCalculateEvent("ad", tag
                        , 1L, map);
                Log.d(TAG, "map: " + map + " event:" + event);
            }
        } catch (Exception e) {

        }
    }

    /**
     * An empty package name is recorded as "unknown". Events for this app's own package go to
     * "ad:pritenor", which keeps them apart from other packages under "ad:stat".
     */
    private static void sendPackageStats(String event, String packageName) {
        // Exceptions while building or sending are swallowed, so callers always continue.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("event", event);
            if (TextUtils.isEmpty(packageName)) {
                packageName = "unknown";
            }
            map.put("packageName", packageName);
            if ("com.pritenor.video".equals(packageName)) {
                StatisticsUtilKt.recordCalculateEvent("ad", "ad:pritenor"
                        , 1L, map);
            } else {
                StatisticsUtilKt.recordCalculateEvent("ad", "ad:stat"
                        , 1L, map);
            }
            Log.d(TAG, "map: " + map + " event:" + event);
        } catch (Exception e) {

        }
    }
}
