// Stand-in for the Xiaomi account SDK, which no registry serves: the one callback the SDK tells after each answer from the account server (its status and the server's clock).
package com.xiaomi.accountsdk.request;

import java.util.Date;

public final class RequestCallbacks {
    private static volatile Callback callback;

    private RequestCallbacks() {
    }

    public interface Callback {
        /** Called once the answer to url is in: its HTTP status and the server's Date header (null when absent). */
        void onResponse(String url, int status, Date serverDate);
    }

    /** Replaces the callback; null removes it. */
    public static void set(Callback newCallback) {
        callback = newCallback;
    }

    public static Callback get() {
        return callback;
    }
}
