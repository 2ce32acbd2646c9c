// Stands for the Weibo SDK's app registration (com.sina.weibo.sdk.auth.AuthInfo), which no registry serves.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's key, redirect URL and scope, as registered with Weibo. */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
