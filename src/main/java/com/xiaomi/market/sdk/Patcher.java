/*
 * Applies a diff to an origin file to write a target file through a native method, which needs
 * tryLoadLibrary to have returned true first; patch makes a new instance each call and returns the
 * native int unchanged.
 */
package com.xiaomi.market.sdk;

import android.util.Log;

public class Patcher {
    private static final String TAG = "MarketPatcher";
    private static final String LIBRARY_NAME = "sdk_patcher_jni";

    public static int patch(String diff, String origin, String target) {
        Patcher patcher = new Patcher();
        return patcher.applyPatch(diff, origin, target);
    }

    public static boolean tryLoadLibrary() {
        try {
            System.loadLibrary(LIBRARY_NAME);
        } catch (Throwable  e) {
            Log.e(TAG, "load patcher library failed : " + e.toString());
            return false;
        }
        return true;
    }

    public native int applyPatch(String diff, String origin, String target);
}
