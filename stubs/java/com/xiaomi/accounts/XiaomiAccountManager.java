// Stand-in for the Xiaomi account SDK, which no registry serves: the app's own store of Xiaomi accounts (AccountManager's API, kept in the app's preferences); what needs a sign-in answers with the intent of the passport sign-in screen.
package com.xiaomi.accounts;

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
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class XiaomiAccountManager {
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    /** The passport sign-in screen, the local authenticator's only page. */
    public static final String ACTION_LOGIN = "com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN";

    private static final String PREFS = "xiaomi_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static XiaomiAccountManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<OnAccountsUpdateListener, Handler> listeners = new LinkedHashMap<>();

    private XiaomiAccountManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The store of the context's application. */
    public static synchronized XiaomiAccountManager get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new XiaomiAccountManager(app);
        }
        return instance;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts and their data

    public Account[] getAccounts() {
        return getAccountsByType(null);
    }

    /** Accounts of the type, or all of them for a null type. */
    public synchronized Account[] getAccountsByType(String type) {
        List<Account> out = new ArrayList<>();
        JSONArray all = load();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.optJSONObject(i);
            if (type == null || type.equals(entry.optString("type"))) {
                out.add(new Account(entry.optString("name"), entry.optString("type")));
            }
        }
        return out.toArray(new Account[0]);
    }

    /** Adds the account; false when it is already there. */
    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        synchronized (this) {
            if (account == null || find(load(), account) >= 0) {
                return false;
            }
            JSONArray all = load();
            JSONObject entry = new JSONObject();
            try {
                entry.put("name", account.name);
                entry.put("type", account.type);
                if (password != null) {
                    entry.put("password", password);
                }
                JSONObject data = new JSONObject();
                if (userData != null) {
                    for (String key : userData.keySet()) {
                        Object value = userData.get(key);
                        if (value != null) {
                            data.put(key, String.valueOf(value));
                        }
                    }
                }
                entry.put("userData", data);
                entry.put("authTokens", new JSONObject());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            all.put(entry);
            save(all);
        }
        notifyListeners();
        return true;
    }

    public String getPassword(Account account) {
        return read(account, null, "password");
    }

    public void setPassword(Account account, String password) {
        write(account, null, "password", password);
    }

    public void clearPassword(Account account) {
        write(account, null, "password", null);
    }

    public String getUserData(Account account, String key) {
        return read(account, "userData", key);
    }

    public void setUserData(Account account, String key, String value) {
        write(account, "userData", key, value);
    }

    /** The cached token of that type, or null; never asks the server. */
    public String peekAuthToken(Account account, String authTokenType) {
        return read(account, "authTokens", authTokenType);
    }

    public void setAuthToken(Account account, String authTokenType, String authToken) {
        write(account, "authTokens", authTokenType, authToken);
    }

    /** Forgets the token wherever an account of that type has it cached. */
    public synchronized void invalidateAuthToken(String accountType, String authToken) {
        if (authToken == null) {
            return;
        }
        JSONArray all = load();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.optJSONObject(i);
            // A null accountType clears the token from every account here, while Android's
            // AccountManager, whose API this follows, throws IllegalArgumentException for a null
            // type.
            if (accountType != null && !accountType.equals(entry.optString("type"))) {
                continue;
            }
            JSONObject tokens = entry.optJSONObject("authTokens");
            if (tokens == null) {
                continue;
            }
            for (Iterator<String> keys = tokens.keys(); keys.hasNext(); ) {
                if (authToken.equals(tokens.optString(keys.next()))) {
                    keys.remove();
                }
            }
        }
        save(all);
    }

    /** One authenticator: the Xiaomi account type, served by this app. */
    public AuthenticatorDescription[] getAuthenticatorTypes() {
        return new AuthenticatorDescription[]{
                new AuthenticatorDescription(ACCOUNT_TYPE, context.getPackageName(), 0, 0, 0, 0)};
    }

    // ---------------------------------------------------------------------------------------
    // Operations that answer through a future

    public AccountManagerFuture<Boolean> removeAccount(final Account account, AccountManagerCallback<Boolean> callback, Handler handler) {
        // A null or unknown account just yields false, unlike Android's AccountManager, which
        // throws IllegalArgumentException for a null account.
        return start(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean removed;
                synchronized (XiaomiAccountManager.this) {
                    JSONArray all = load();
                    int index = find(all, account);
                    removed = index >= 0;
                    if (removed) {
                        all.remove(index);
                        save(all);
                    }
                }
                if (removed) {
                    notifyListeners();
                }
                return removed;
            }
        }, callback, handler);
    }

    /** Local accounts have no features: true only when none is asked for. */
    public AccountManagerFuture<Boolean> hasFeatures(final Account account, final String[] features,
                                                     AccountManagerCallback<Boolean> callback, Handler handler) {
        return start(new Callable<Boolean>() {
            @Override
            public Boolean call() throws AuthenticatorException {
                requireAccount(account);
                // A null features array counts as none and gives true, while Android's
                // AccountManager throws IllegalArgumentException for null features.
                return features == null || features.length == 0;
            }
        }, callback, handler);
    }

    public AccountManagerFuture<Account[]> getAccountsByTypeAndFeatures(final String type, final String[] features,
                                                                        AccountManagerCallback<Account[]> callback, Handler handler) {
        return start(new Callable<Account[]>() {
            @Override
            public Account[] call() {
                // Any requested feature empties the result, and a null type gives every stored
                // account; Android's AccountManager throws IllegalArgumentException for a null
                // type.
                return features == null || features.length == 0 ? getAccountsByType(type) : new Account[0];
            }
        }, callback, handler);
    }

    /** The cached token, or the sign-in intent (started at once when an activity is given). */
    public AccountManagerFuture<Bundle> getAuthToken(final Account account, final String authTokenType, Bundle options,
                                                     final Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                return authTokenOrIntent(account, authTokenType, activity);
            }
        }, callback, handler);
    }

    /** The cached token, or the sign-in intent in the result. */
    public AccountManagerFuture<Bundle> getAuthToken(final Account account, final String authTokenType, Bundle options,
                                                     boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                // notifyAuthFailure is ignored, so no notification is posted when the user must
                // sign in again, unlike Android's AccountManager, which posts one in that case.
                return authTokenOrIntent(account, authTokenType, null);
            }
        }, callback, handler);
    }

    /** The cached token; null when the user has to sign in again. Not on the main thread. */
    public String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure)
            throws AuthenticatorException, OperationCanceledException, IOException {
        // Reads the cache on the calling thread with no future, so the main thread is not refused
        // as it is by Android's AccountManager, whose blocking call waits on a future.
        requireAccount(account);
        return peekAuthToken(account, authTokenType);
    }

    /** Confirming credentials means signing in again: the sign-in intent for this account. */
    public AccountManagerFuture<Bundle> confirmCredentials(final Account account, Bundle options, final Activity activity,
                                                           AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                requireAccount(account);
                return intentResult(loginIntent(account), activity);
            }
        }, callback, handler);
    }

    public AccountManagerFuture<Bundle> updateCredentials(final Account account, String authTokenType, Bundle options,
                                                          final Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                requireAccount(account);
                return intentResult(loginIntent(account), activity);
            }
        }, callback, handler);
    }

    /** Local accounts have no properties page: the future fails. */
    public AccountManagerFuture<Bundle> editProperties(final String accountType, Activity activity,
                                                       AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                throw new AuthenticatorException("no properties to edit for " + accountType);
            }
        }, callback, handler);
    }

    /** Adding an account means signing in: the sign-in intent (started when an activity is given). */
    public AccountManagerFuture<Bundle> addAccount(final String accountType, String authTokenType, String[] requiredFeatures,
                                                   Bundle addAccountOptions, final Activity activity,
                                                   AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                if (!ACCOUNT_TYPE.equals(accountType)) {
                    throw new AuthenticatorException("unknown account type " + accountType);
                }
                return intentResult(loginIntent(null), activity);
            }
        }, callback, handler);
    }

    /** The token of the account of that type when there is one; otherwise adds an account (signs in). */
    public AccountManagerFuture<Bundle> getAuthTokenByFeatures(final String accountType, final String authTokenType,
                                                               final String[] features, final Activity activity,
                                                               Bundle addAccountOptions, Bundle getAuthTokenOptions,
                                                               AccountManagerCallback<Bundle> callback, Handler handler) {
        return start(new Callable<Bundle>() {
            @Override
            public Bundle call() throws AuthenticatorException {
                Account[] accounts = features == null || features.length == 0 ? getAccountsByType(accountType) : new Account[0];
                if (accounts.length > 0) {
                    // With several stored accounts of the type, the first one is taken, while
                    // Android's AccountManager, given an activity, lets the user choose among
                    // them.
                    return authTokenOrIntent(accounts[0], authTokenType, activity);
                }
                return intentResult(loginIntent(null), activity);
            }
        }, callback, handler);
    }

    // ---------------------------------------------------------------------------------------
    // Listeners

    public void addOnAccountsUpdatedListener(final OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (listeners) {
            // Adding a listener that is already present replaces its handler, whereas Android's
            // AccountManager throws IllegalStateException for a listener added twice.
            listeners.put(listener, handler);
        }
        if (updateImmediately) {
            post(handler, new Runnable() {
                @Override
                public void run() {
                    listener.onAccountsUpdated(getAccounts());
                }
            });
        }
    }

    public void removeOnAccountsUpdatedListener(OnAccountsUpdateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    // ---------------------------------------------------------------------------------------

    private void notifyListeners() {
        final Account[] accounts = getAccounts();
        Map<OnAccountsUpdateListener, Handler> copy;
        synchronized (listeners) {
            copy = new LinkedHashMap<>(listeners);
        }
        for (final Map.Entry<OnAccountsUpdateListener, Handler> entry : copy.entrySet()) {
            post(entry.getValue(), new Runnable() {
                @Override
                public void run() {
                    entry.getKey().onAccountsUpdated(accounts);
                }
            });
        }
    }

    private Bundle authTokenOrIntent(Account account, String authTokenType, Activity activity) throws AuthenticatorException {
        requireAccount(account);
        String token = peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(token)) {
            return intentResult(loginIntent(account), activity);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    private Intent loginIntent(Account account) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(context.getPackageName());
        if (account != null) {
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        }
        return intent;
    }

    /**
     * The future completes at once with the intent under KEY_INTENT, even when the activity is
     * started here; Android's AccountManager, given an activity, starts the intent itself and
     * completes the future only with the final answer of the sign-in.
     */
    private Bundle intentResult(final Intent intent, final Activity activity) {
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
        return result;
    }

    private void requireAccount(Account account) throws AuthenticatorException {
        synchronized (this) {
            if (account == null || find(load(), account) < 0) {
                throw new AuthenticatorException("no such account: " + account);
            }
        }
    }

    private synchronized String read(Account account, String section, String key) {
        JSONArray all = load();
        int index = find(all, account);
        if (index < 0 || key == null) {
            return null;
        }
        JSONObject entry = all.optJSONObject(index);
        JSONObject holder = section == null ? entry : entry.optJSONObject(section);
        return holder == null || !holder.has(key) ? null : holder.optString(key);
    }

    private synchronized void write(Account account, String section, String key, String value) {
        JSONArray all = load();
        int index = find(all, account);
        if (index < 0 || key == null) {
            return;
        }
        try {
            JSONObject entry = all.getJSONObject(index);
            JSONObject holder = entry;
            if (section != null) {
                holder = entry.optJSONObject(section);
                if (holder == null) {
                    holder = new JSONObject();
                    entry.put(section, holder);
                }
            }
            if (value == null) {
                holder.remove(key);
            } else {
                holder.put(key, value);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(all);
    }

    private static int find(JSONArray all, Account account) {
        if (account == null) {
            return -1;
        }
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.optJSONObject(i);
            if (account.name.equals(entry.optString("name")) && account.type.equals(entry.optString("type"))) {
                return i;
            }
        }
        return -1;
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(KEY_ACCOUNTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray all) {
        prefs.edit().putString(KEY_ACCOUNTS, all.toString()).commit();
    }

    private static void post(Handler handler, Runnable runnable) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(runnable);
    }

    private <V> AccountManagerFuture<V> start(Callable<V> work, AccountManagerCallback<V> callback, Handler handler) {
        LocalFuture<V> future = new LocalFuture<>(work, callback, handler);
        EXECUTOR.execute(future);
        return future;
    }

    /** Runs its work on the store's thread; the callback, if any, runs on the handler (else the main thread). */
    private static final class LocalFuture<V> extends FutureTask<V> implements AccountManagerFuture<V> {
        private final AccountManagerCallback<V> callback;
        private final Handler handler;

        LocalFuture(Callable<V> work, AccountManagerCallback<V> callback, Handler handler) {
            super(work);
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        protected void done() {
            if (callback != null) {
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        callback.run(LocalFuture.this);
                    }
                });
            }
        }

        @Override
        public V getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return unwrap(null, null);
            } catch (TimeoutException e) {
                throw new OperationCanceledException(e);
            }
        }

        @Override
        public V getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return unwrap(timeout, unit);
            } catch (TimeoutException e) {
                throw new OperationCanceledException(e);
            }
        }

        private V unwrap(Long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException, TimeoutException {
            try {
                return timeout == null ? get() : get(timeout, unit);
            } catch (CancellationException e) {
                throw new OperationCanceledException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new OperationCanceledException(e);
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof AuthenticatorException) {
                    throw (AuthenticatorException) cause;
                }
                if (cause instanceof IOException) {
                    throw (IOException) cause;
                }
                if (cause instanceof OperationCanceledException) {
                    throw (OperationCanceledException) cause;
                }
                throw new AuthenticatorException(cause);
            }
        }
    }
}
