/*
 * Builds the Bundle a passport screen returns to AccountManager. When the user finished with a
 * known name, it holds the account name, the account type from AccountUtils and an optional token;
 * otherwise it holds the canceled error, so an OK result without a name also counts as canceled.
 */
package com.xiaomi.passport.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The result bundle a passport screen hands back to AccountManager's caller.
 */
public final class AuthResultHelper {
    private AuthResultHelper() {
    }

    /**
     * For RESULT_OK with an account name: the account's name and type (and its token when given as
     * authToken); otherwise the canceled error.
     */
    public static Bundle buildResult(int resultCode, String accountName, String authToken) {
        Bundle result = new Bundle();
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(accountName)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountUtils.ACCOUNT_TYPE);
            // Only null leaves the token out; an empty token is still put in.
            if (authToken != null) {
                result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            }
        } else {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_CANCELED);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "canceled");
        }
        return result;
    }
}
