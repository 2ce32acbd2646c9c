// Stands for the Weibo SDK's set-up (com.sina.weibo.sdk.WbSdk), which no registry serves; the Weibo app is not installed here, so it answers as the SDK does without it: not installed.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private WbSdk() {
    }

    /** Registers the app's key, redirect URL and scope for the sign-in and share requests. */
    public static void install(Context context, AuthInfo info) {
    }

    /**
     * Always false in this stub, unlike the Weibo SDK, which checks whether the Weibo app is
     * installed on the device.
     */
    public static boolean isWbInstall(Context context) {
        return false;
    }
}
