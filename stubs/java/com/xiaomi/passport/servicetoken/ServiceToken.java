// Stand-in for the Xiaomi account SDK, which no registry serves: a pending service token, a future that completes with its ServiceTokenResult.
package com.xiaomi.passport.servicetoken;

import com.xiaomi.accountsdk.future.ClientFuture;

public class ServiceToken extends ClientFuture<ServiceTokenResult> {

    /** A service token that is already answered. */
    public static ServiceToken of(ServiceTokenResult result) {
        ServiceToken token = new ServiceToken();
        token.setClientData(result);
        return token;
    }
}
