// Stand-in for the Xiaomi account SDK, which no registry serves: the one hook the SDK asks before each request it sends to the account server, to add headers.
package com.xiaomi.accountsdk.request;

import java.util.Map;

public final class RequestHooks {
    private static volatile Hook hook;

    private RequestHooks() {
    }

    public interface Hook {
        /** Called before the request to url goes out; may add to headers. */
        void onRequest(String url, Map<String, String> headers);
    }

    /** Replaces the hook; null removes it. */
    public static void set(Hook newHook) {
        hook = newHook;
    }

    public static Hook get() {
        return hook;
    }
}
