// Stand-in for the Xiaomi account SDK, which no registry serves: the account type and the names under which a Xiaomi account keeps its pass token and user data.
package com.xiaomi.passport.servicetoken;

public final class AccountKeys {
    public String getAccountType() {
        return "com.xiaomi";
    }

    public String getPassTokenKey() {
        return "passToken";
    }

    /** The name of the security that goes with the value under key (for a service id: its token's security). */
    public String getSecureUserDataKey(String key) {
        return key + "_security";
    }

    public String getRawUserDataKey(String key) {
        return key;
    }
}
