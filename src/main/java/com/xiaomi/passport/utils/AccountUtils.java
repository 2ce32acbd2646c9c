/*
 * Wraps MiAccountManager for the single Xiaomi account and fronts XMPassport for registration.
 * saveAccountInfo is the write path after a successful sign-in or registration. It blocks while
 * removing other accounts, then stores the pass token, nick name and service token under keys from
 * AccountKeys. onAccountRemoved clears the phone sign-in preferences, and the remaining static
 * calls go to the account server, so they belong off the main thread too.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.PassTokenInfo;
import com.xiaomi.accountsdk.account.data.VerifyResult;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidPhoneOrTicketException;
import com.xiaomi.accountsdk.account.exception.UserRestrictedException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.servicetoken.AccountKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The signed-in Xiaomi account: finding it, keeping a new sign-in, cleaning up after removal; and
 * the account-server calls of the registration pages.
 */
public final class AccountUtils {
    /**
     * The account type by which getAccount and saveAccountInfo find and create accounts.
     */
    public static final String ACCOUNT_TYPE = "com.xiaomi";
    /** Where the signed-in account's nick name is kept. */
    public static final String KEY_NICK_NAME = "nickName";

    private AccountUtils() {
    }

    /** The Xiaomi account on this device, or null. */
    public static Account getAccount(Context context) {
        Account[] accounts = MiAccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        // With several accounts of the type, the first one returned wins; none gives null.
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Keeps a sign-in: the account (named by its user id) with its pass token as password, its
     * nick name, and its service token (with security) for the service it signed in to. An
     * account already there gets the new values; there is one Xiaomi account at a time, so one of
     * another user is removed first. Not on the main thread (it waits for the removal).
     */
    public static void saveAccountInfo(Context context, String userId, AccountInfo info) {
        MiAccountManager manager = MiAccountManager.get(context);
        AccountKeys keys = new AccountKeys();
        Account account = new Account(userId, ACCOUNT_TYPE);
        // Every account of the type with a different user id is removed, and getResult blocks
        // until each removal ends.
        for (Account other : manager.getAccountsByType(ACCOUNT_TYPE)) {
            if (!other.equals(account)) {
                try {
                    manager.removeAccount(other, null, null).getResult();
                } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                    // A failed removal is logged and skipped, so the new account is still stored.
                    AccountLog.w("AccountUtils", "could not remove the previous account " + other.name, e);
                }
            }
        }
        // Without a pass token the account gets a null password; otherwise the password is the
        // pass token and psecurity serialized together.
        String password = info.getPassToken() == null ? null
                : PassTokenInfo.create(info.getPassToken(), info.getPsecurity()).serialize();
        Bundle userData = new Bundle();
        userData.putString(KEY_NICK_NAME, info.getNickName());
        userData.putString(keys.getPassTokenKey(), info.getPassToken());
        // A false return is taken to mean the account already exists, so the password and user
        // data are written one by one instead.
        if (!manager.addAccountExplicitly(account, password, userData)) {
            manager.setPassword(account, password);
            manager.setUserData(account, KEY_NICK_NAME, info.getNickName());
            manager.setUserData(account, keys.getPassTokenKey(), info.getPassToken());
        }
        // The service token and its security are kept only when both the service id and the token
        // are present, keyed by that service id.
        if (info.getServiceId() != null && info.getServiceToken() != null) {
            manager.setAuthToken(account, info.getServiceId(), info.getServiceToken());
            manager.setUserData(account, keys.getSecureUserDataKey(info.getServiceId()), info.getSecurity());
        }
    }

    /** After the account is gone: forgets the phone kept for the next phone sign-in. */
    public static void onAccountRemoved(Context context) {
        // A null context is ignored instead of failing.
        if (context == null) {
            return;
        }
        PassportPrefs prefs = new PassportPrefs(context, LoginPrefs.NAME);
        // Both the phone and its region are cleared, so the next phone sign-in starts empty.
        prefs.putString(LoginPrefs.KEY_PHONE, null);
        prefs.putString(LoginPrefs.KEY_COUNTRY_ISO, null);
    }

    /** Fetches the passport screens' config from the account server and keeps it. */
    public static void downloadAppConfig() throws IOException, InvalidResponseException {
        try {
            // The server's text is parsed as a JSON object and handed to the shared AppConfigure
            // instance.
            AppConfigure.getInstance().update(new JSONObject(XMPassport.getAppConfig()));
        } catch (JSONException e) {
            // A parse failure becomes InvalidResponseException, so callers handle a bad config
            // like any other bad server answer.
            throw new InvalidResponseException("unreadable app config: " + e.getMessage());
        }
    }

    /** Checks a phone for registration with the account server (by its code or its ticket). */
    public static VerifyResult verifyRegisterPhone(String phone, String verifyCode, String serviceId, String deviceId, String ticket)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException,
            InvalidPhoneOrTicketException, IllegalDeviceException, UserRestrictedException {
        if (deviceId == null) {
            // With no device id given, the hashed id of this device is sent.
            deviceId = new HashedDeviceIdUtil().getHashedDeviceId();
        }
        return XMPassport.verifyRegisterPhone(phone, verifyCode, serviceId, deviceId, ticket);
    }

    /** The preferences of the phone sign-in page: the last phone signed in with, and its region. */
    public static final class LoginPrefs {
        /**
         * The preference file name, holding the keys that onAccountRemoved clears.
         */
        public static final String NAME = "passport_login";
        public static final String KEY_PHONE = "phone";
        public static final String KEY_COUNTRY_ISO = "country_iso";

        private LoginPrefs() {
        }
    }
}
