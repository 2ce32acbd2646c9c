/*
 * Builds a fresh WEB_VIEW fid nonce and writes its plain text and signature as the "fidNonce" and
 * "fidNonceSign" cookies. CookieRefreshListener reruns refreshCookies each time ServerTimeManager
 * notifies its listeners, and it holds the WebView only weakly.
 */
package com.xiaomi.accountsdk.utils;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class FidCookieRefresher {
    public final void refreshCookies(WebView webView) {
        if (webView == null) {
            return;
        }
        // If the builder returns null, the whole cookie step is skipped and the existing cookies
        // stay as they are.
        FidNonce fidNonce = new FidNonce.Builder().build(FidNonce.Type.WEB_VIEW);
        if (fidNonce != null) {
            // The instance created here is what CookieSyncManager.getInstance() needs for the sync
            // after the cookies are set.
            CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            setFidCookies(fidNonce, cookieManager);
            CookieSyncManager.getInstance().sync();
        }
    }

    public final void setFidCookies(FidNonce fidNonce, CookieManager cookieManager) {
        CookieInjector.setCookie(cookieManager, "fidNonce", fidNonce.plain);
        CookieInjector.setCookie(cookieManager, "fidNonceSign", fidNonce.sign);
    }

    public static final class CookieRefreshListener implements ServerTimeManager.ServerTimeListener {

        /**
         * Weak, so a registered listener does not keep the WebView alive; once the WebView is
         * collected, onChanged does nothing.
         */
        private final WeakReference<WebView> webViewRef;

        public CookieRefreshListener(WebView webView) {
            this.webViewRef = new WeakReference<>(webView);
        }

        @Override
        public void onChanged() {
            WebView webView = this.webViewRef.get();
            if (webView != null) {
                new FidCookieRefresher().refreshCookies(webView);
            }
        }
    }
}
