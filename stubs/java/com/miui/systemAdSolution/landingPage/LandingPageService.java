// Stands for the MIUI system ad service's landing-page service (package com.miui.systemAdSolution, action miui.intent.action.ad.LANDING_PAGE_SERVICE), which no registry serves and this machine doesn't have: it records the download requests it gets and answers each package's status; it downloads nothing.
package com.miui.systemAdSolution.landingPage;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The landing-page service's stand-in. Every call is recorded as one line ("register pkg",
 * "unregister pkg", "download pkg {config}", "config pkg {config}", "cancel pkg"); a package asked
 * to download is downloading (1) until cancelled (0 again); nothing is ever downloaded or
 * installed, so the listeners are only recorded, never called back.
 */
public class LandingPageService extends Service {

    public static final String ACTION = "miui.intent.action.ad.LANDING_PAGE_SERVICE";

    private static final List<String> requests = new ArrayList<>();
    private static final Map<String, Integer> states = new HashMap<>();

    private final ILandingPageService.Stub binder = new ILandingPageService.Stub() {
        @Override
        public void registerListener(String appInfoJson, LandingPageListener listener) {
            synchronized (requests) {
                requests.add("register " + packageOf(appInfoJson));
            }
        }

        @Override
        public void unregisterListener(String appInfoJson, LandingPageListener listener) {
            synchronized (requests) {
                requests.add("unregister " + packageOf(appInfoJson));
            }
        }

        @Override
        public void configStartDownload(String appInfoJson, Bundle config) {
            synchronized (requests) {
                states.put(packageOf(appInfoJson), 1);
                requests.add("download " + packageOf(appInfoJson) + " " + describe(config));
            }
        }

        @Override
        public void configDownload(String appInfoJson, Bundle config) {
            synchronized (requests) {
                requests.add("config " + packageOf(appInfoJson) + " " + describe(config));
            }
        }

        @Override
        public void cancelDownload(String packageName) {
            synchronized (requests) {
                states.remove(packageName);
                requests.add("cancel " + packageName);
            }
        }

        @Override
        public int getDownloadStatus(String packageName) {
            synchronized (requests) {
                Integer state = states.get(packageName);
                // Only 0 or 1 ever come back, since nothing downloads or installs here; the
                // interface's -1, 2 and 3 never occur.
                return state == null ? 0 : state;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The calls the service got so far, oldest first. */
    public static List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets the calls and states (a new device). */
    public static void reset() {
        synchronized (requests) {
            requests.clear();
            states.clear();
        }
    }

    private static String packageOf(String appInfoJson) {
        try {
            return new JSONObject(appInfoJson).optString("package");
        } catch (JSONException e) {
            return "";
        }
    }

    private static String describe(Bundle config) {
        if (config == null) {
            return "{}";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : new TreeSet<>(config.keySet())) {
            if (out.length() > 1) {
                out.append(", ");
            }
            out.append(key).append('=').append(config.get(key));
        }
        return out.append('}').toString();
    }
}
