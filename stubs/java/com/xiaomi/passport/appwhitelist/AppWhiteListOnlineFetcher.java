// Stand-in for the Xiaomi account SDK, which no registry serves: fetches the app white list from the account server (GET XMPassport.Urls.BASE_URL/appWhiteList, JSON read by Gson).
package com.xiaomi.passport.appwhitelist;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.passport.appwhitelist.model.AppWhiteListResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class AppWhiteListOnlineFetcher {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** The server's answer; a network failure, a bad status or an unreadable body is a FetchException. */
    AppWhiteListResponse fetch() throws FetchException {
        String url = XMPassport.Urls.BASE_URL + "/appWhiteList";
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new FetchException("HTTP " + response.code() + " from " + url, null);
            }
            return new Gson().fromJson(response.body().string(), AppWhiteListResponse.class);
        } catch (IOException | JsonParseException e) {
            throw new FetchException("white list fetch failed: " + e, e);
        }
    }

    static class FetchException extends Exception {
        FetchException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
