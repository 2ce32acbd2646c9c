/*
 * Adapts the platform AccountManager to the AccountManagerApi interface: nearly every method
 * forwards its arguments unchanged to the AccountManager obtained from the constructor's context.
 * The two getAuthToken overloads are the exception. When isGetAuthTokenImplVer2 holds and the
 * overload's extra argument is unset, they skip the platform, ask the ServiceTokenProvider for a
 * token by name and wrap the result as a future through ServiceTokenFutures. The provider is
 * picked once in the constructor, after AppContextHolder is initialised, and both getServiceToken
 * methods use that same provider.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.text.TextUtils;

import com.xiaomi.accountsdk.utils.OsBuildUtils;
import com.xiaomi.accountsdk.utils.OsVersion;
import com.xiaomi.passport.appwhitelist.AppContextHolder;
import com.xiaomi.passport.appwhitelist.WhiteListChecker;
import com.xiaomi.passport.servicetoken.ServiceToken;
import com.xiaomi.passport.servicetoken.ServiceTokenProvider;
import com.xiaomi.passport.servicetoken.ServiceTokenProviderFactory;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;

/**
 * {@link AccountManager}的简单包装类，使其能通过 {@link AccountManagerApi} 接口使用。
 */
class AccountManagerWrapper implements AccountManagerApi {
    /**
     * Platform manager for the given context; every method here except the service-token paths
     * forwards to it.
     */
    private AccountManager accountManager;
    /**
     * Chosen once in the constructor and shared by both getServiceToken methods and the
     * getAuthToken shortcut.
     */
    private final ServiceTokenProvider tokenProvider;
    /**
     * The getAuthToken shortcut passes this application context, not any caller's context, to the
     * provider.
     */
    private final Context appContext;

    public AccountManagerWrapper(Context context) {
        this.accountManager = AccountManager.get(context);
        this.appContext = context.getApplicationContext();
        // Must run before the WhiteListChecker below, because the checker reads package signatures
        // through AppContextHolder. With no context set, getLocalSignature returns null,
        // isWhitelisted is false and the default provider is chosen.
        AppContextHolder.init(context);

        // 调用方不是小米帐号应用，且系统条件、版本或白名单校验任一不满足时，使用默认的 service token 提供者
        boolean useDefaultProvider = !isXiaomiAccountApp(context)
                && !(OsBuildUtils.isEligible(false)
                && OsVersion.isCurrentAtLeast(new OsVersion(8, 0), false)
                && new WhiteListChecker().isWhitelisted("com.xiaomi.account"));

        // Example: an app whose package is com.xiaomi.account always gets
        // createProvider(getProviderType()). Any other app gets it only if the OS checks pass and
        // com.xiaomi.account is installed with the same first signature as this app; otherwise,
        // including when that package is not found, it gets createDefaultProvider().
        ServiceTokenProviderFactory providerFactory = ServiceTokenProviderFactory.getInstance();
        this.tokenProvider = useDefaultProvider ? providerFactory.createDefaultProvider()
                : providerFactory.createProvider(providerFactory.getProviderType());
    }

    /**
     * Exact, null-safe comparison of the caller's package name; a package that merely shares the
     * prefix does not match.
     */
    private boolean isXiaomiAccountApp(Context context) {
        return TextUtils.equals(context.getPackageName(), "com.xiaomi.account");
    }

    /**
     * All four conditions must hold: no callback, no handler, and a non-null options bundle whose
     * getAuthTokenImplVer2 flag is true, with no other key in it. Example: a bundle holding that
     * flag plus one extra key has two keys, so the call goes to the platform.
     */
    private boolean isGetAuthTokenImplVer2(Bundle options, AccountManagerCallback<Bundle> callback, Handler handler) {
        return callback == null && handler == null
                && options != null && options.getBoolean("getAuthTokenImplVer2", false)
                && options.keySet().size() == 1;
    }

    @Override
    public AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback,
                                                       Handler handler) {
        return accountManager.removeAccount(account, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options, Activity activity,
                                                           AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.confirmCredentials(account, options, activity, callback, handler);
    }

    /**
     * options 仅包含 getAuthTokenImplVer2=true，且 activity、callback、handler 均为 null 时，
     * 走小米的获取service token的逻辑
     */
    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                                                     Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // On this path the account argument is ignored, and authTokenType is passed as the sid to
        // getServiceToken(Context, String) together with the application context.
        if (isGetAuthTokenImplVer2(options, callback, handler) && activity == null) {
            return ServiceTokenFutures.toFuture(getServiceToken(appContext, authTokenType));
        } else {
            return accountManager.getAuthToken(account, authTokenType, options, activity, callback, handler);
        }
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                                                     boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Same shortcut as the Activity overload, but here the extra condition is that
        // notifyAuthFailure is false. If it is true, the call goes to the platform even when the
        // options qualify.
        if (isGetAuthTokenImplVer2(options, callback, handler) && !notifyAuthFailure) {
            return ServiceTokenFutures.toFuture(getServiceToken(appContext, authTokenType));
        } else {
            return accountManager.getAuthToken(account, authTokenType, options, notifyAuthFailure, callback, handler);
        }
    }

    @Override
    public AccountManagerFuture<Boolean> hasFeatures(Account account, String[] features,
                                                     AccountManagerCallback<Boolean> callback, Handler handler) {
        return accountManager.hasFeatures(account, features, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> editProperties(String accountType, Activity activity,
                                                       AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.editProperties(accountType, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
                                                               String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
                                                               AccountManagerCallback<Bundle> callback, Handler handler) {
        // Not routed through the shortcut: a getAuthTokenImplVer2 flag in getAuthTokenOptions
        // reaches the platform unchanged.
        return accountManager.getAuthTokenByFeatures(accountType, authTokenType, features, activity, addAccountOptions, getAuthTokenOptions, callback, handler);
    }

    @Override
    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                                   Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return accountManager.addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    @Override
    public AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(String type, String[] features,
                                                                        AccountManagerCallback<Account[]> callback, Handler handler) {
        return accountManager.getAccountsByTypeAndFeatures(type, features, callback, handler);
    }

    @Override
    public ServiceToken getServiceToken(Context context, ServiceTokenResult result) {
        // Looks a token up from an existing ServiceTokenResult rather than by service id.
        return tokenProvider.getServiceToken(context, result);
    }

    @Override
    public ServiceToken getServiceToken(Context context, String sid) {
        // Lookup by service id; both getAuthToken shortcuts land here with appContext as the
        // context.
        return tokenProvider.getServiceTokenByName(context, sid);
    }

    @Override
    public String getUserData(Account account, String key) {
        return accountManager.getUserData(account, key);
    }

    @Override
    public String blockingGetAuthToken(Account account, String authTokenType,
                                       boolean notifyAuthFailure) throws AuthenticatorException, OperationCanceledException, IOException {
        // Blocking counterpart that always goes to the platform; it takes no options bundle, so
        // the service-token shortcut never applies here.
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

    @Override
    public void removeAccountsListener(OnAccountsUpdateListener listener) {
        // Must receive the same listener instance that was given to addAccountsListener for the
        // registration to be removed.
        accountManager.removeOnAccountsUpdatedListener(listener);
    }

    @Override
    public void addAccountsListener(OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        // With updateImmediately set, the platform calls the listener once right away with the
        // current accounts, on the handler's thread, or on the main thread when handler is null.
        accountManager.addOnAccountsUpdatedListener(listener, handler, updateImmediately);
    }

    @Override
    public void invalidateAuthToken(String accountType, String authToken) {
        // Acts only on the platform's token cache; this method does not reach the service-token
        // provider.
        accountManager.invalidateAuthToken(accountType, authToken);
    }

    @Override
    public boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        return accountManager.addAccountExplicitly(account, password, userdata);
    }

    @Override
    public Account[] getAccountsByType(String type) {
        return accountManager.getAccountsByType(type);
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes() {
        return accountManager.getAuthenticatorTypes();
    }

    @Override
    public AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
                                                          Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Not routed through the shortcut, even when options carry the getAuthTokenImplVer2 flag.
        return accountManager.updateCredentials(account, authTokenType, options, activity, callback, handler);
    }

    @Override
    public String getPassword(Account account) {
        return accountManager.getPassword(account);
    }

    @Override
    public String peekAuthToken(Account account, String authTokenType) {
        // Reads only the platform cache, and getAuthToken's shortcut does not store its result
        // there through this class.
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

    @Override
    public void setPassword(Account account, String password) {
        accountManager.setPassword(account, password);
    }
}
