// Stand-in for the Xiaomi account SDK, which no registry serves: makes service-token providers: over an account store (the app's own, or Android's AccountManager), or over the system Xiaomi account app's service-token service.
package com.xiaomi.passport.servicetoken;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.AccountSdkDevice;
import com.xiaomi.accountsdk.future.ServiceTask;
import com.xiaomi.passport.PassportServiceTokenService;

import java.io.IOException;

public final class ServiceTokenProviderFactory {
    /** The system Xiaomi account app and its service-token service. */
    static final String ACCOUNT_APP = "com.xiaomi.account";
    static final String ACTION_SERVICE_TOKEN = "com.xiaomi.account.action.SERVICE_TOKEN_OP";

    public enum ProviderType {
        /** Tokens from Android's AccountManager (the Xiaomi account type). */
        ACCOUNT_MANAGER,
        /** Tokens from the system Xiaomi account app's service. */
        SYSTEM_SERVICE
    }

    private static final ServiceTokenProviderFactory INSTANCE = new ServiceTokenProviderFactory();

    private ServiceTokenProviderFactory() {
    }

    public static ServiceTokenProviderFactory getInstance() {
        return INSTANCE;
    }

    /** A provider over the given account store. */
    public ServiceTokenProvider create(ServiceTokenApi api) {
        return new ApiProvider(api);
    }

    /** A provider over Android's AccountManager. */
    public ServiceTokenProvider createDefaultProvider() {
        return create(new AccountManagerApi());
    }

    public ServiceTokenProvider createProvider(ProviderType type) {
        return type == ProviderType.SYSTEM_SERVICE ? new SystemServiceProvider() : createDefaultProvider();
    }

    /** SYSTEM_SERVICE when the system Xiaomi account app is installed, else ACCOUNT_MANAGER. */
    public ProviderType getProviderType() {
        Context context = AccountSdkDevice.getApplicationContext();
        if (context == null) {
            return ProviderType.ACCOUNT_MANAGER;
        }
        try {
            context.getPackageManager().getPackageInfo(ACCOUNT_APP, 0);
            return ProviderType.SYSTEM_SERVICE;
        } catch (PackageManager.NameNotFoundException e) {
            return ProviderType.ACCOUNT_MANAGER;
        }
    }

    /** Cached token first; otherwise the store's token request. Works on the calling thread. */
    private static final class ApiProvider implements ServiceTokenProvider {
        private final ServiceTokenApi api;

        ApiProvider(ServiceTokenApi api) {
            this.api = api;
        }

        @Override
        public ServiceToken getServiceToken(Context appContext, ServiceTokenResult staleResult) {
            if (staleResult.serviceToken != null) {
                api.saveStoredValue(appContext, staleResult.serviceToken);
            }
            return getServiceTokenByName(appContext, staleResult.sid);
        }

        @Override
        public ServiceToken getServiceTokenByName(Context appContext, String sid) {
            return ServiceToken.of(fetch(appContext, sid));
        }

        @Override
        public boolean isServiceTokenValid(Context appContext) {
            Account account = api.getActiveAccount(appContext);
            return account != null && !TextUtils.isEmpty(api.getPassToken(appContext, account));
        }

        private ServiceTokenResult fetch(Context appContext, String sid) {
            Account account = api.getActiveAccount(appContext);
            if (account == null) {
                return ServiceTokenResult.error(sid, ServiceTokenResult.ErrorCode.ERROR_NO_ACCOUNT, "no Xiaomi account");
            }
            String cached = api.getUserData(appContext, sid, account);
            if (!TextUtils.isEmpty(cached)) {
                return ServiceTokenResult.success(sid, cached, api.getSecureUserData(appContext, sid, account));
            }
            try {
                AccountManagerFuture<Bundle> future = api.getAuthToken(appContext, sid, account);
                Bundle bundle = future.getResult();
                String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                if (!TextUtils.isEmpty(token)) {
                    return ServiceTokenResult.success(sid, token, api.getSecureUserData(appContext, sid, account));
                }
                Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                return new ServiceTokenResult.Builder(sid).errorCode(ServiceTokenResult.ErrorCode.ERROR_USER_INTERACTION_NEEDED)
                        .errorMessage("sign-in needed").intent(intent).build();
            } catch (OperationCanceledException e) {
                return ServiceTokenResult.error(sid, ServiceTokenResult.ErrorCode.ERROR_CANCELLED, e.getMessage());
            } catch (IOException e) {
                return ServiceTokenResult.error(sid, ServiceTokenResult.ErrorCode.ERROR_IOERROR, e.getMessage());
            } catch (AuthenticatorException e) {
                return ServiceTokenResult.error(sid, ServiceTokenResult.ErrorCode.ERROR_AUTHENTICATOR_ERROR, e.getMessage());
            } catch (RuntimeException e) {
                return ServiceTokenResult.error(sid, ServiceTokenResult.ErrorCode.ERROR_UNKNOWN, String.valueOf(e));
            }
        }
    }

    /** Android's AccountManager as the store, with the names AccountKeys gives. */
    private static final class AccountManagerApi implements ServiceTokenApi {
        private final AccountKeys keys = new AccountKeys();

        @Override
        public Account getActiveAccount(Context appContext) {
            Account[] accounts = AccountManager.get(appContext).getAccountsByType(keys.getAccountType());
            return accounts.length > 0 ? accounts[0] : null;
        }

        @Override
        public AccountManagerFuture<Bundle> getAuthToken(Context appContext, String authTokenType, Account account) {
            return AccountManager.get(appContext).getAuthToken(account, authTokenType, null, false, null, null);
        }

        @Override
        public String getPassToken(Context appContext, Account account) {
            return AccountManager.get(appContext).getUserData(account, keys.getPassTokenKey());
        }

        @Override
        public void saveStoredValue(Context appContext, String value) {
            AccountManager.get(appContext).invalidateAuthToken(keys.getAccountType(), value);
        }

        @Override
        public String getUserData(Context appContext, String key, Account account) {
            return AccountManager.get(appContext).peekAuthToken(account, key);
        }

        @Override
        public String getSecureUserData(Context appContext, String key, Account account) {
            return AccountManager.get(appContext).getUserData(account, keys.getSecureUserDataKey(key));
        }

        @Override
        public String getRawUserData(Context appContext, String key, Account account) {
            return AccountManager.get(appContext).getUserData(account, keys.getRawUserDataKey(key));
        }
    }

    /** Asks the system Xiaomi account app's service (PassportServiceTokenService) over its binder. */
    private static final class SystemServiceProvider implements ServiceTokenProvider {

        @Override
        public ServiceToken getServiceToken(Context appContext, final ServiceTokenResult staleResult) {
            return call(appContext, new Call() {
                @Override
                public ServiceTokenResult on(PassportServiceTokenService service) throws RemoteException {
                    return service.refreshServiceToken(staleResult);
                }
            });
        }

        @Override
        public ServiceToken getServiceTokenByName(Context appContext, final String sid) {
            return call(appContext, new Call() {
                @Override
                public ServiceTokenResult on(PassportServiceTokenService service) throws RemoteException {
                    return service.getServiceToken(sid);
                }
            });
        }

        /** Whether the system has a Xiaomi account to get tokens with. */
        @Override
        public boolean isServiceTokenValid(Context appContext) {
            return AccountManager.get(appContext).getAccountsByType(new AccountKeys().getAccountType()).length > 0;
        }

        private interface Call {
            ServiceTokenResult on(PassportServiceTokenService service) throws RemoteException;
        }

        private static ServiceToken call(Context appContext, final Call call) {
            ServiceToken token = new ServiceToken();
            new ServiceTask(appContext, ACTION_SERVICE_TOKEN, ACCOUNT_APP, token) {
                @Override
                protected Object asInterface(IBinder service) {
                    return PassportServiceTokenService.Stub.asInterface(service);
                }

                @Override
                protected Object callService() throws RemoteException {
                    return call.on((PassportServiceTokenService) getService());
                }
            }.start();
            return token;
        }
    }
}
