// Stands for the HMT analytics agent under its second decompiled name (a_2 is the same class as a), which no registry serves.
package com.hmt.analytics;

import android.content.Context;

/**
 * The decompiler named the agent class a_2 where its name collided with a package; it is the same
 * class as {@link a}, so every call goes to it.
 */
public final class a_2 extends a {

    private a_2() {
    }

    public static void f(Context context, String channelName) {
        a.f(context, channelName);
    }

    public static void l(Context context) {
        a.l(context);
    }

    public static void c(Context context, String event) {
        a.c(context, event);
    }

    public static void g(Context context) {
        a.g(context);
    }

    public static void d(Context context) {
        a.d(context);
    }

    public static void h(Context context) {
        a.h(context);
    }
}
