// Stand-in for the Xiaomi account SDK, which no registry serves: what a service-token provider needs from an account store (the active account, its cached and stored values, a token request).
package com.xiaomi.passport.servicetoken;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

public interface ServiceTokenApi {
    /** The signed-in Xiaomi account, or null. */
    Account getActiveAccount(Context appContext);

    /** Asks the store for a token of that type (the service id). */
    AccountManagerFuture<Bundle> getAuthToken(Context appContext, String authTokenType, Account account);

    String getPassToken(Context appContext, Account account);

    /** Drops a stored token value that turned out to be stale. */
    void saveStoredValue(Context appContext, String value);

    /** The cached value under key (for a service id: its service token). */
    String getUserData(Context appContext, String key, Account account);

    String getSecureUserData(Context appContext, String key, Account account);

    String getRawUserData(Context appContext, String key, Account account);
}
