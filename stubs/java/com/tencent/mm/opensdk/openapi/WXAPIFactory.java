// Stands for the WeChat open SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory), which no registry serves; WeChat is not installed here, so its API answers as the SDK does without WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * The context and checkSignature are ignored here, while the WeChat SDK uses checkSignature to
     * decide whether WeChat's package signature is verified.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatAbsentApi(appId);
    }

    /** WeChat isn't on this device: nothing can be handed to it, and no answer can come from it. */
    private static final class WeChatAbsentApi implements IWXAPI {
        private String appId;

        WeChatAbsentApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public void detach() {
        }
    }
}
