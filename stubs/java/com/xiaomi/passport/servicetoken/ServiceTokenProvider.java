// Stand-in for the Xiaomi account SDK, which no registry serves: gives service tokens for service ids.
package com.xiaomi.passport.servicetoken;

import android.content.Context;

public interface ServiceTokenProvider {
    /** A fresh token for the result's service, the stale one in it being dropped first. */
    ServiceToken getServiceToken(Context appContext, ServiceTokenResult staleResult);

    ServiceToken getServiceTokenByName(Context appContext, String sid);

    /** Whether a signed-in account with a pass token is there to get service tokens with. */
    boolean isServiceTokenValid(Context appContext);
}
