// Stands for the MiPush SDK's receiver base class (com.xiaomi.mipush.sdk.PushMessageReceiver), which no registry serves.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * The app's push receiver extends this and is declared in the manifest for the actions below. A
 * delivery carries a message or a command result and says which kind it is; this class hands it to
 * the matching callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";

    /** Extra: what the delivery is, one of the KIND_ values. */
    public static final String EXTRA_KIND = "message_type";
    /** Extra: the MiPushMessage of a message delivery. */
    public static final String EXTRA_MESSAGE = "key_message";
    /** Extra: the MiPushCommandMessage of a command delivery. */
    public static final String EXTRA_COMMAND = "key_command";

    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_CLICKED = "clicked";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_COMMAND = "command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        Serializable payload;
        if (KIND_REGISTER.equals(kind) || KIND_COMMAND.equals(kind)) {
            payload = intent.getSerializableExtra(EXTRA_COMMAND);
            if (!(payload instanceof MiPushCommandMessage)) {
                return;
            }
            MiPushCommandMessage command = (MiPushCommandMessage) payload;
            if (KIND_REGISTER.equals(kind)) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        payload = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(payload instanceof MiPushMessage)) {
            return;
        }
        MiPushMessage message = (MiPushMessage) payload;
        if (KIND_CLICKED.equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else if (KIND_ARRIVED.equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
