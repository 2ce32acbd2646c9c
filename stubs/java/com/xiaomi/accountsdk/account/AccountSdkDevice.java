// Stand-in for the Xiaomi account SDK, which no registry serves: the SDK's view of the device: the application context it was started with, the user agent and the Android user space.
package com.xiaomi.accountsdk.account;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class AccountSdkDevice {
    private static volatile Context applicationContext;

    private AccountSdkDevice() {
    }

    public static void init(Application application) {
        if (application != null) {
            applicationContext = application.getApplicationContext();
        }
    }

    /** Null until init was called. */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The system's HTTP user agent followed by the app's package and the SDK tag. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        Context context = applicationContext;
        return agent + (context != null ? " APP/" + context.getPackageName() : "") + " XiaoMi/HybridView/";
    }

    /** The Android user the app runs as, "um_" followed by its number. */
    public static String getUserSpaceId() {
        return "um_" + Process.myUserHandle().hashCode();
    }

    /** The device owner's user space, "um_0". */
    public static String getDefaultUserSpaceId() {
        return "um_0";
    }
}
