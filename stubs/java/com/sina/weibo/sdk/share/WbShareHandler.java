// Stands for the Weibo SDK's share through the Weibo app (com.sina.weibo.sdk.share.WbShareHandler), which no registry serves; the Weibo app is not installed here, so nothing is handed on and no answer comes back.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Share through the Weibo app: shareMessage hands the message on, and the app's answer comes back to
 * the activity as an Intent that doResultIntent reads into the callback.
 */
public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return false;
    }

    /**
     * Drops the message even when clientOnly is false, where the Weibo SDK without the app would
     * share through its web page instead.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
