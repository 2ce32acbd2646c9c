// Stand-in for the Xiaomi ad SDK, which no registry serves: the ad SDK's log, written to the Android log.
package com.xiaomi.ad.internal.common.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
