/*
 * Writes events at info level and errors at warning level to the log, one line each, such as "name
 * uplink=true register=false source=x"; a null source leaves that part out.
 */
package com.xiaomi.passport.utils;

import android.util.Log;

/**
 * Records what happens in the passport registration flow (events and errors, by their
 * TrackingKeys names) in the log under "PassportTracking".
 */
public final class TrackingUtils {
    private static final String TAG = "PassportTracking";

    private TrackingUtils() {
    }

    public static void trackEvent(String name, boolean isUplink, boolean isRegisterFlow, String source) {
        Log.i(TAG, name + " uplink=" + isUplink + " register=" + isRegisterFlow + (source != null ? " source=" + source : ""));
    }

    public static void trackError(String name) {
        Log.w(TAG, "error " + name);
    }
}
