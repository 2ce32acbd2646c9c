// Stands for the WeChat open SDK's API (com.tencent.mm.opensdk.openapi.IWXAPI), which no registry serves; WeChat is not installed here, so it answers as the SDK does without it: not installed, and no request handed on.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat. sendReq hands a request (sign-in, share) to WeChat, whose answer comes
 * back to the app's activity as an Intent that handleIntent reads.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** True when the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent into the handler; false when the intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    void detach();
}
