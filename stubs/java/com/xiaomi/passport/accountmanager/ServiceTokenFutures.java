// Stand-in for the Xiaomi account SDK, which no registry serves: presents a pending service token as an AccountManagerFuture<Bundle>, the way AccountManager.getAuthToken answers.
package com.xiaomi.passport.accountmanager;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.xiaomi.passport.servicetoken.ServiceToken;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps a ServiceToken in the AccountManagerFuture that getAuthToken callers expect: cancel and
 * the state checks pass straight through, and getResult turns the token's result into a Bundle.
 */
final class ServiceTokenFutures {
    private ServiceTokenFutures() {
    }

    static AccountManagerFuture<Bundle> toFuture(final ServiceToken serviceToken) {
        return new AccountManagerFuture<Bundle>() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return serviceToken.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return serviceToken.isCancelled();
            }

            @Override
            public boolean isDone() {
                return serviceToken.isDone();
            }

            @Override
            public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
                return getResult(0, null);
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
                ServiceTokenResult result;
                try {
                    result = unit == null ? serviceToken.get() : serviceToken.get(timeout, unit);
                } catch (InterruptedException | CancellationException | TimeoutException e) {
                    throw new OperationCanceledException(e);
                } catch (ExecutionException e) {
                    throw new AuthenticatorException(e.getCause());
                }
                return toBundle(result);
            }
        };
    }

    /** The token as KEY_AUTHTOKEN (its security under "security"); the sign-in intent as KEY_INTENT; errors as the exceptions AccountManager throws. */
    static Bundle toBundle(ServiceTokenResult result) throws OperationCanceledException, IOException, AuthenticatorException {
        Bundle bundle = new Bundle();
        switch (result.errorCode) {
            case ERROR_NONE:
                bundle.putString(AccountManager.KEY_AUTHTOKEN, result.serviceToken);
                bundle.putString("security", result.security);
                return bundle;
            case ERROR_USER_INTERACTION_NEEDED:
                bundle.putParcelable(AccountManager.KEY_INTENT, result.intent);
                return bundle;
            case ERROR_CANCELLED:
                throw new OperationCanceledException(result.errorMessage);
            case ERROR_IOERROR:
                throw new IOException(result.errorMessage);
            default:
                throw new AuthenticatorException(result.errorCode + ": " + result.errorMessage);
        }
    }
}
