// Stands for the Weibo SDK's sign-in through the Weibo app (com.sina.weibo.sdk.auth.sso.SsoHandler), which no registry serves; the Weibo app is not installed here, so sign-in answers as the SDK does without it: onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Sign-in through the Weibo app: the app answers the activity, and authorizeCallBack hands that
 * answer to the listener. Without the Weibo app the listener is answered at once with onFailure.
 */
public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorizeClientSso(WbAuthListener listener) {
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博客户端"));
        }
    }

    /** Hands the Weibo app's answer to the listener of the request; none can be pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
