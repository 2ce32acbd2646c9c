// Stands for the WeChat open SDK's sign-in request and answer (com.tencent.mm.opensdk.modelmsg.SendAuth), which no registry serves.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** The answer: the authorization code the app's account server trades for the user. */
    public static class Resp extends BaseResp {
        public String code;
    }
}
