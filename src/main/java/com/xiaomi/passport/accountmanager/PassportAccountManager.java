/*
 * Implements AccountManagerApi by passing account operations to a XiaomiAccountManager obtained
 * once from the constructor's context, and service-token requests to a private
 * ServiceTokenManager. Most methods forward their arguments unchanged and return the delegate's
 * result. The exception is removeAccount, which wraps the caller's callback so that
 * AccountUtils.onAccountRemoved runs after it. Because ServiceTokenManager itself reaches accounts
 * through MiAccountManager, service-token calls take a separate path from the direct account calls
 * here.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xiaomi.accounts.XiaomiAccountManager;
import com.xiaomi.accountsdk.account.AccountSdkDevice;
import com.xiaomi.passport.servicetoken.ServiceToken;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;
import com.xiaomi.passport.utils.AccountUtils;

import java.io.IOException;

class PassportAccountManager implements AccountManagerApi {
    /**
     * Set once in the constructor and never reassigned. Every account call below shares this
     * single delegate.
     */
    private XiaomiAccountManager accountManager;
    /**
     * Each PassportAccountManager creates its own ServiceTokenManager, which handles both
     * getServiceToken overloads.
     */
    private final ServiceTokenProvider tokenProvider
            = new ServiceTokenManager();

    public PassportAccountManager(Context context) {
        accountManager = XiaomiAccountManager.get(context);
    }

    /**
     * Runs the caller's callback first, if there is one, and then always calls
     * AccountUtils.onAccountRemoved with the application context. That cleanup happens even with a
     * null callback, and it does not read the future's Boolean result, so it also runs when the
     * removal reports false.
     */
    private AccountManagerCallback<Boolean> wrapCallback(final AccountManagerCallback<Boolean> callback) {
        return new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                if (callback != null) {
                    callback.run(future);
                }
                // Uses AccountSdkDevice's application context rather than any context held here,
                // so the wrapper needs no reference beyond the captured callback.
                AccountUtils.onAccountRemoved(AccountSdkDevice.getApplicationContext());
            }
        };
    }

    @Override
    public AccountManagerFuture<Boolean> removeAccount(Account account, final AccountManagerCallback<Boolean> callback, final Handler handler) {
        // Only the callback is wrapped. The handler and the returned future belong to the
        // delegate, so callers still read the removal result from this future.
        return accountManager.removeAccount(account, wrapCallback(callback), handler);
    }

    @Override
    public AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.confirmCredentials(account, options, activity, callback, handler);
    }

    /**
     * Activity overload. The activity, options, callback and handler pass through untouched, and
     * the future comes back directly from the delegate.
     */
    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, activity, callback, handler);
    }

    /**
     * Boolean overload. notifyAuthFailure is forwarded as given, and nothing here handles it.
     */
    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
    }

    @Override
    public AccountManagerFuture<Boolean> hasFeatures(Account account, String[] features, AccountManagerCallback<Boolean> callback, Handler handler) {
        return accountManager.hasFeatures(account, features, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> editProperties(String accountType, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.editProperties(accountType, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] requiredFeatures, Activity activity, Bundle addAccountOptions, Bundle options, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.getAuthTokenByFeatures(accountType, authTokenType, requiredFeatures,
                activity, addAccountOptions, options, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String type, String[] features, AccountManagerCallback<Account[]> callback, Handler handler) {
        return accountManager.getAccountsByTypeAndFeatures(type, features, callback, handler);
    }

    /**
     * A ServiceTokenResult goes to the provider's getServiceToken.
     */
    @Override
    public ServiceToken getServiceToken(Context appContext, ServiceTokenResult keyProvider) {
        return tokenProvider.getServiceToken(appContext, keyProvider);
    }

    /**
     * A plain sid is routed to getServiceTokenByName, so the two getServiceToken overloads reach
     * different provider methods.
     */
    @Override
    public ServiceToken getServiceToken(Context appContext, String sid) {
        return tokenProvider.getServiceTokenByName(appContext, sid);
    }

    @Override
    public String getUserData(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    /**
     * Blocks the calling thread until the delegate returns. AuthenticatorException,
     * OperationCanceledException and IOException propagate unchanged.
     */
    @Override
    public String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) throws AuthenticatorException, OperationCanceledException, IOException {
        return accountManager.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
    }

    @Override
    public void clearPassword(Account account) {
        accountManager.clearPassword(account);
    }

    @Override
    public void setUserData(Account account, String key, String value) {
        accountManager.setUserData(account, key, value);
    }

    /**
     * The interface names differ from the delegate's: this method maps to
     * removeOnAccountsUpdatedListener, and addAccountsListener maps to
     * addOnAccountsUpdatedListener.
     */
    @Override
    public void removeAccountsListener(OnAccountsUpdateListener listener) {
        accountManager.removeOnAccountsUpdatedListener(listener);
    }

    @Override
    public void addAccountsListener(OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        accountManager.addOnAccountsUpdatedListener(listener, handler, updateImmediately);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        accountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        return accountManager.addAccountExplicitly(account, password, userData);
    }

    @Override
    public Account[] getAccountsByType(String accountType) {
        return accountManager.getAccountsByType(accountType);
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes() {
        return accountManager.getAuthenticatorTypes();
    }

    @Override
    public AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.updateCredentials(account, authTokenType, options, activity, callback, handler);
    }

    @Override
    public String getPassword(Account account) {
        return accountManager.getPassword(account);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        return accountManager.peekAuthToken(account, authTokenType);
    }

    @Override
    public void setAuthToken(Account account, String authTokenType, String authToken) {
        accountManager.setAuthToken(account, authTokenType, authToken);
    }

    @Override
    public Account[] getAccounts() {
        return accountManager.getAccounts();
    }

    /**
     * Writes the raw string. PassTokenUpdater stores a serialized PassTokenInfo through this path
     * and parses it back from getPassword.
     */
    @Override
    public void setPassword(Account account, String password) {
        accountManager.setPassword(account, password);
    }
}
