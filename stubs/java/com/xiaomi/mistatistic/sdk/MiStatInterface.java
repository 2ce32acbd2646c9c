// Stands for Xiaomi's MiStat statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves: it records what it is given.
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MiStat's static API as the app calls it: initialise with app id, key and channel, the upload
 * policy, the exception-catcher switch, page start and end, count and calculate events. Events are kept in {@link #events()} as text; nothing is uploaded.
 */
public final class MiStatInterface {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String appId;
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile int uploadPolicy;
    private static volatile long uploadInterval;
    private static volatile boolean exceptionCatcher;

    private MiStatInterface() {
    }

    /** Initialise with the app's MiStat id and key and the distribution channel. */
    public static void initialize(Context context, String id, String key, String channelName) {
        appId = id;
        appKey = key;
        channel = channelName;
        EVENTS.add("init " + id + " " + channelName);
    }

    /** The upload policy (4: at an interval) and its interval in ms. */
    public static void setUploadPolicy(int policy, long interval) {
        uploadPolicy = policy;
        uploadInterval = interval;
    }

    /** Catch and report uncaught exceptions. */
    public static void enableExceptionCatcher(boolean enabled) {
        exceptionCatcher = enabled;
    }

    /** A page starts. */
    public static void recordPageStart(Context context, String page) {
        EVENTS.add("page_start " + page);
    }

    /** A page ends. */
    public static void recordPageEnd(Activity activity, String page) {
        EVENTS.add("page_end " + page);
    }

    /** A count event: category and key. */
    public static void recordCountEvent(String category, String key) {
        EVENTS.add("count " + category + " " + key);
    }

    /** A calculate event: category, key, value and parameters. */
    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        Map<String, String> copy = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        EVENTS.add("calculate " + category + " " + key + " " + value + " " + copy);
    }

    /** What was recorded so far, oldest first. */
    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static String appId() {
        return appId;
    }

    public static String appKey() {
        return appKey;
    }

    public static String channel() {
        return channel;
    }

    public static int uploadPolicy() {
        return uploadPolicy;
    }

    public static long uploadInterval() {
        return uploadInterval;
    }

    public static boolean exceptionCatcher() {
        return exceptionCatcher;
    }

    public static boolean urlStatsEnabled() {
        return URLStatsRecorder.enabled();
    }

    public static void clear() {
        EVENTS.clear();
        appId = null;
        appKey = null;
        channel = null;
        uploadPolicy = 0;
        uploadInterval = 0;
        exceptionCatcher = false;
        URLStatsRecorder.reset();
    }
}
