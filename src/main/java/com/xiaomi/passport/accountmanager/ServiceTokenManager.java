/*
 * Serves service tokens by passing getServiceToken, getServiceTokenByName and isServiceTokenValid
 * to a provider that ServiceTokenProviderFactory builds around this object. The same object
 * implements ServiceTokenApi, which gives the provider its account access. It resolves the active
 * account through AccountUtils, and answers token and user-data lookups through MiAccountManager,
 * fetched from the given context on every call. No state is kept besides the key helper and the
 * delegate.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.AccountKeys;
import com.xiaomi.passport.servicetoken.ServiceToken;
import com.xiaomi.passport.servicetoken.ServiceTokenApi;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenProviderFactory;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.utils.AccountUtils;

final class ServiceTokenManager implements ServiceTokenApi, ServiceTokenProvider {
    private final AccountKeys keyHelper = new AccountKeys();
    /**
     * Built during field initialization with this instance passed in as the ServiceTokenApi, so
     * the delegate's account lookups call back into the methods below.
     */
    private final ServiceTokenProvider serviceTokenDelegate
            = ServiceTokenProviderFactory.getInstance().create(this);

    @Override
    public Account getActiveAccount(Context appContext) {
        return AccountUtils.getAccount(appContext);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Context appContext, String authTokenType, Account account) {
        // The four nulls select the overload that takes an Activity, because a boolean cannot be
        // null. This requests a token for authTokenType with no options, activity, callback or
        // handler, and returns the future.
        return MiAccountManager.get(appContext).getAuthToken(account, authTokenType,
                null, null, null, null);
    }

    @Override
    public ServiceToken getServiceToken(Context appContext, ServiceTokenResult keyProvider) {
        return serviceTokenDelegate.getServiceToken(appContext, keyProvider);
    }

    @Override
    public String getPassToken(Context appContext, Account account) {
        // Reads the account's user data under the pass-token key that AccountKeys supplies, not
        // the account password.
        return MiAccountManager.get(appContext).getUserData(account, keyHelper.getPassTokenKey());
    }

    @Override
    public void saveStoredValue(Context appContext, String value) {
        MiAccountManager.get(appContext).invalidateAuthToken(keyHelper.getAccountType(), value);
    }

    @Override
    public ServiceToken getServiceTokenByName(Context appContext, String sid) {
        return serviceTokenDelegate.getServiceTokenByName(appContext, sid);
    }

    @Override
    public String getUserData(Context appContext, String key, Account account) {
        return MiAccountManager.get(appContext).peekAuthToken(account, key);
    }

    @Override
    public boolean isServiceTokenValid(Context appContext) {
        return serviceTokenDelegate.isServiceTokenValid(appContext);
    }

    @Override
    public String getSecureUserData(Context appContext, String key, Account account) {
        // Both user-data readers prefix nothing themselves. AccountKeys turns the caller's key
        // into the stored key, for the secure variant here and the raw variant below.
        return MiAccountManager.get(appContext).getUserData(account, keyHelper.getSecureUserDataKey(key));
    }

    @Override
    public String getRawUserData(Context appContext, String key, Account account) {
        return MiAccountManager.get(appContext).getUserData(account, keyHelper.getRawUserDataKey(key));
    }
}
