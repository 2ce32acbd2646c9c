// Stands for the HMT analytics agent (com.hmt.analytics), which no registry serves: it records the calls it is given.
package com.hmt.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The agent's static entry points the app calls, named by what each does: initialise with a
 * channel, start once initialised, a custom event, an activity's resume and pause, a fragment's
 * resume. Each call is kept as "name context-class [argument]" in {@link #calls}; nothing leaves
 * the device.
 */
public final class HMTAgent {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile String channel;
    private static volatile boolean started;

    private HMTAgent() {
    }

    /** Initialises the agent for this channel. */
    public static void initialize(Context context, String channelName) {
        channel = channelName;
        record("init", context, channelName);
    }

    /** Starts reporting once initialised (the agent's post-init call). */
    public static void start(Context context) {
        started = true;
        record("start", context, null);
    }

    /** A custom event, e.g. the source the app was launched from. */
    public static void onEvent(Context context, String event) {
        record("event", context, event);
    }

    /** An activity came to the foreground. */
    public static void onResume(Context context) {
        record("resume", context, null);
    }

    /** An activity left the foreground. */
    public static void onPause(Context context) {
        record("pause", context, null);
    }

    /** A fragment came to the foreground. */
    public static void onFragmentResume(Context context) {
        record("fragmentResume", context, null);
    }

    /** The calls so far, oldest first. */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static String channel() {
        return channel;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void clear() {
        CALLS.clear();
        channel = null;
        started = false;
    }

    private static void record(String name, Context context, String argument) {
        String who = context == null ? "null" : context.getClass().getSimpleName();
        CALLS.add(argument == null ? name + " " + who : name + " " + who + " " + argument);
    }
}
