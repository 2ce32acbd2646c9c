// Stand-in for the Xiaomi account SDK, which no registry serves: the account-manager calls the SDK makes, served either by Android's AccountManager or by the app's own account store.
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

import com.xiaomi.passport.servicetoken.ServiceToken;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;

interface AccountManagerApi {
    AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler);

    AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity,
                                                    AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity,
                                              AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, boolean notifyAuthFailure,
                                              AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Boolean> hasFeatures(Account account, String[] features, AccountManagerCallback<Boolean> callback,
                                              Handler handler);

    AccountManagerFuture<Bundle> editProperties(String accountType, Activity activity, AccountManagerCallback<Bundle> callback,
                                                Handler handler);

    AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] features,
                                                        Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
                                                        AccountManagerCallback<Bundle> callback, Handler handler);

    AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                            Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback,
                                            Handler handler);

    AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String type, String[] features,
                                                                 AccountManagerCallback<Account[]> callback, Handler handler);

    /** A fresh token for the stale result's service. */
    ServiceToken getServiceToken(Context context, ServiceTokenResult staleResult);

    ServiceToken getServiceToken(Context context, String sid);

    String getUserData(Account account, String key);

    String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure)
            throws AuthenticatorException, OperationCanceledException, IOException;

    void clearPassword(Account account);

    void setUserData(Account account, String key, String value);

    void removeAccountsListener(OnAccountsUpdateListener listener);

    void addAccountsListener(OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately);

    void invalidateAuthToken(String accountType, String authToken);

    boolean addAccountExplicitly(Account account, String password, Bundle userData);

    Account[] getAccountsByType(String type);

    AuthenticatorDescription[] getAuthenticatorTypes();

    AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options, Activity activity,
                                                   AccountManagerCallback<Bundle> callback, Handler handler);

    String getPassword(Account account);

    String peekAuthToken(Account account, String authTokenType);

    void setAuthToken(Account account, String authTokenType, String authToken);

    Account[] getAccounts();

    void setPassword(Account account, String password);
}
