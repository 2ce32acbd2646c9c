package com.xiaomi.accountsdk.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.AccountSdkDevice;

/**
 * The cookie value is the user agent, Base64-encoded.
 */
public class NativeUserAgentCookie extends CookieInjector {
    @Override
    protected String getCookieName() {
        return "NativeUserAgent";
    }

    /**
     * An empty value is skipped, so the existing cookie is kept. Base64.NO_WRAP keeps the value on
     * one line with no line breaks.
     */
    public void updateCookie(String cookieValue, CookieManager cookieManager) {
        if (!TextUtils.isEmpty(cookieValue)) {
            super.setCookieValue(cookieManager, Base64.encodeToString(cookieValue.getBytes(), Base64.NO_WRAP));
        }
    }

    @Override
    protected String getCookieValue() {
        // Returns null when no user agent is known.
        String userAgent = AccountSdkDevice.getUserAgent();
        return TextUtils.isEmpty(userAgent) ? null : Base64.encodeToString(userAgent.getBytes(), Base64.NO_WRAP);
    }

    public void syncCookies(WebView webView) {
        super.injectCookie(webView);
    }
}
