/*
 * One object serves as both the request hook and the response callback. Before a request it adds a
 * language header, and after a response that carries a date it updates the shared
 * ServerTimeManager provider.
 */
package com.xiaomi.passport;

import android.content.Context;

import com.xiaomi.accountsdk.request.RequestCallbacks;
import com.xiaomi.accountsdk.request.RequestHooks;
import com.xiaomi.accountsdk.utils.ServerTimeManager;
import com.xiaomi.accountsdk.utils.UrlUtils;

import java.util.Date;
import java.util.Map;

/**
 * The app's hook and callback on the account server's requests: each request says the app's
 * language, and each answer's Date header keeps the server clock (ServerTimeManager) in step.
 */
public class ContextRequestCallback implements RequestHooks.Hook, RequestCallbacks.Callback {
    private final Context context;

    public ContextRequestCallback(Context context) {
        // Prefers the application context, so this long-lived object does not keep an activity
        // that was passed in alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onRequest(String url, Map<String, String> headers) {
        // The locale is read again for each request, so a language change applies to the next one.
        // A locale string such as en_US goes out as en-US.
        headers.put("Accept-Language", UrlUtils.localeToString(context.getResources().getConfiguration().locale).replace('_', '-'));
    }

    @Override
    public void onResponse(String url, int status, Date serverDate) {
        ServerTimeManager.ServerTimeProvider provider = ServerTimeManager.getProvider();
        // With no date, or with no provider registered, nothing is synced and no listener is told.
        // Listeners hear only about a sync that happened.
        if (serverDate != null && provider != null) {
            provider.syncDate(serverDate);
            ServerTimeManager.notifyListeners();
        }
    }
}
