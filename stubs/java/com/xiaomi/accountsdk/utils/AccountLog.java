// Stand-in for the Xiaomi account SDK, which no registry serves: the SDK's log, written to the Android log.
package com.xiaomi.accountsdk.utils;

import android.util.Log;

public final class AccountLog {
    private AccountLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
