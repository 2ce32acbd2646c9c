// Stand-in for the Xiaomi account SDK, which no registry serves: the SDK's account manager: Android's AccountManager when the system has a Xiaomi account authenticator, otherwise the app's own account store.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * Chooses its store once, in the constructor, and each shown method forwards to it unchanged; get
 * builds a new instance whenever the application context differs from the cached one, so the
 * singleton and its delegate follow the latest caller, and the system authenticator counts only
 * when a package other than this app registered it.
 */
public final class MiAccountManager {
    public static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";

    private static MiAccountManager instance;

    private final Context context;
    private final AccountManagerApi delegate;

    private MiAccountManager(Context context) {
        this.context = context;
        delegate = hasSystemAuthenticator(context) ? new AccountManagerWrapper(context) : new PassportAccountManager(context);
    }

    /** The account manager of the context's application. */
    public static synchronized MiAccountManager get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new MiAccountManager(app);
        }
        return instance;
    }

    /** Whether another package (the system account app) registered the Xiaomi account type with Android. */
    private static boolean hasSystemAuthenticator(Context context) {
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (XIAOMI_ACCOUNT_TYPE.equals(description.type) && !context.getPackageName().equals(description.packageName)) {
                return true;
            }
        }
        return false;
    }

    public Account[] getAccountsByType(String type) {
        return delegate.getAccountsByType(type);
    }

    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        return delegate.addAccountExplicitly(account, password, userData);
    }

    public AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        return delegate.removeAccount(account, callback, handler);
    }

    public String getPassword(Account account) {
        return delegate.getPassword(account);
    }

    public void setPassword(Account account, String password) {
        delegate.setPassword(account, password);
    }

    public String getUserData(Account account, String key) {
        return delegate.getUserData(account, key);
    }

    public void setUserData(Account account, String key, String value) {
        delegate.setUserData(account, key, value);
    }

    public String peekAuthToken(Account account, String authTokenType) {
        return delegate.peekAuthToken(account, authTokenType);
    }

    public void setAuthToken(Account account, String authTokenType, String authToken) {
        delegate.setAuthToken(account, authTokenType, authToken);
    }

    public void invalidateAuthToken(String accountType, String authToken) {
        delegate.invalidateAuthToken(accountType, authToken);
    }

    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options, Activity activity,
                                                     AccountManagerCallback<Bundle> callback, Handler handler) {
        return delegate.getAuthToken(account, authTokenType, options, activity, callback, handler);
    }
}
