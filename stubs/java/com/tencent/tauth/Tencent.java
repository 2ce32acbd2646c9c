// Stands for the QQ open SDK's entry point (com.tencent.tauth.Tencent), which no registry serves; mobile QQ is not installed here, so sign-in and share answer as the SDK does without it: the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's handle on mobile QQ. Sign-in and share are requests to mobile QQ, whose answer reaches
 * the listener (through {@link #onActivityResultData} when QQ answers the activity). Mobile QQ
 * isn't on this device, so every request is answered at once with {@link IUiListener#onError}.
 */
public class Tencent {

    private static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String MESSAGE_QQ_NOT_INSTALLED = "未安装手机QQ";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Builds a new instance on every call and ignores the context, while the QQ SDK keeps one
     * instance and hands it back again for the same appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Signs in through mobile QQ; returns 0 when the request was handed on, -1 when it was answered at once. */
    public int login(Activity activity, String scope, IUiListener listener) {
        answerNotInstalled(listener);
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    /** Hands mobile QQ's answer to the listener; false when the result isn't one (none can be pending here). */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }

    private static void answerNotInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, MESSAGE_QQ_NOT_INSTALLED, null));
        }
    }
}
