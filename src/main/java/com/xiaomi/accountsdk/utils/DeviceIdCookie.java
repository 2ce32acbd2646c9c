/*
 * Cookie injector for the "deviceId" cookie. Its default value is a hashed device id built fresh
 * by HashedDeviceIdUtil on each call, updateCookie stores a value the caller passes through the
 * base setCookieValue, and syncCookies hands the WebView to the base injectCookie.
 */
package com.xiaomi.accountsdk.utils;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.xiaomi.passport.utils.HashedDeviceIdUtil;

public final class DeviceIdCookie extends CookieInjector {
    @Override
    protected String getCookieName() {
        return "deviceId";
    }

    public void updateCookie(String cookieValue, CookieManager cookieManager) {
        super.setCookieValue(cookieManager, cookieValue);
    }

    @Override
    protected String getCookieValue() {
        return new HashedDeviceIdUtil().getHashedDeviceId();
    }

    public void syncCookies(WebView webView) {
        super.injectCookie(webView);
    }
}
