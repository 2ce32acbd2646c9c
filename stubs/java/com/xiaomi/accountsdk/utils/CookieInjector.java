// Stand-in for the Xiaomi account SDK, which no registry serves: puts one named cookie into the WebView cookie store for the account server's host.
package com.xiaomi.accountsdk.utils;

import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.xiaomi.accountsdk.account.XMPassport;

public abstract class CookieInjector {

    protected abstract String getCookieName();

    /** The value to inject now; null injects nothing. */
    protected abstract String getCookieValue();

    protected void setCookieValue(CookieManager cookieManager, String value) {
        setCookie(cookieManager, getCookieName(), value);
    }

    /** Injects this cookie with its current value, for the pages the WebView opens on the account host. */
    protected void injectCookie(WebView webView) {
        String value = getCookieValue();
        if (webView == null || value == null) {
            return;
        }
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        setCookieValue(cookieManager, value);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /** Sets name=value for the account host (the host of XMPassport.Urls.BASE_URL), on every path. */
    public static void setCookie(CookieManager cookieManager, String name, String value) {
        Uri base = Uri.parse(XMPassport.Urls.BASE_URL);
        String host = base.getHost();
        String url = base.getScheme() + "://" + host + "/";
        cookieManager.setCookie(url, name + "=" + (value == null ? "" : value) + "; domain=" + host + "; path=/");
    }
}
