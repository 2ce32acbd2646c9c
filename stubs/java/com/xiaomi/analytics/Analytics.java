// Stands for Xiaomi Analytics (com.xiaomi.analytics), which no registry serves: trackers record the actions they are given.
package com.xiaomi.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The analytics entry point: one per process, one tracker per config key (e.g. "videodaily_adlog"). */
public final class Analytics {

    private static Analytics instance;

    private final Context context;
    private final Map<String, Tracker> trackers = new LinkedHashMap<>();
    private volatile boolean debugOn;

    private Analytics(Context context) {
        this.context = context;
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setDebugOn(boolean on) {
        debugOn = on;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = trackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(configKey);
            trackers.put(configKey, tracker);
        }
        return tracker;
    }

    /** Forgets the instance and its trackers (a new application gets a new one). */
    public static synchronized void reset() {
        instance = null;
    }
}
