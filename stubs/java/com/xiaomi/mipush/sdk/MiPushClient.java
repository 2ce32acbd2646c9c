// Stands for the MiPush SDK's client (com.xiaomi.mipush.sdk.MiPushClient), which no registry serves: it keeps the app id and key it is given and hands out a registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

/**
 * Registration with the push service. registerPush keeps the app id and key and hands out a
 * registration id (kept in the app's "mipush" preferences, the same id for the same app id), and
 * reports the result to the app's push receiver as the service would; unregisterPush forgets it;
 * getRegId returns it, or null when not registered.
 */
public final class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    private static final String PREFS = "mipush";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_REG_ID = "regId";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null || !appId.equals(prefs.getString(KEY_APP_ID, null))) {
            // The registration id is made here on the device, a random UUID with its dashes
            // removed, and is kept while the stored app id stays the same; the real MiPush SDK
            // instead gets the id from Xiaomi's push server.
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit()
                .putString(KEY_APP_ID, appId)
                .putString(KEY_APP_KEY, appKey)
                .putString(KEY_REG_ID, regId)
                .commit();
        Logger.log("registerPush appId=" + appId + " regId=" + regId);

        MiPushCommandMessage result = new MiPushCommandMessage();
        result.setCommand(COMMAND_REGISTER);
        result.setCommandArguments(Collections.singletonList(regId));
        result.setResultCode(0);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_REGISTER)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).remove(KEY_APP_ID).remove(KEY_APP_KEY).commit();
        Logger.log("unregisterPush");
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    /** The app id and key given at registration, or null. */
    public static String getAppId(Context context) {
        return prefs(context).getString(KEY_APP_ID, null);
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString(KEY_APP_KEY, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
