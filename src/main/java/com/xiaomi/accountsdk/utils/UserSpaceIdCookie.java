/*
 * Cookie injector for the "userSpaceId" cookie. Its default value is
 * AccountValueUtils.getAccountValue(), which is null for an empty or default user space, and
 * updateCookie and syncCookies pass through to the base setCookieValue and injectCookie.
 */
package com.xiaomi.accountsdk.utils;

import android.webkit.CookieManager;
import android.webkit.WebView;

public final class UserSpaceIdCookie extends CookieInjector {
    @Override
    protected String getCookieName() {
        return "userSpaceId";
    }

    public void updateCookie(String cookieValue, CookieManager cookieManager) {
        super.setCookieValue(cookieManager, cookieValue);
    }

    @Override
    protected String getCookieValue() {
        return AccountValueUtils.getAccountValue();
    }

    public void syncCookies(WebView webView) {
        super.injectCookie(webView);
    }
}
