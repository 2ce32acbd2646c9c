/*
 * Turns a result Bundle into the matching AccountAuthenticatorResponse callback, choosing error or
 * success by whether an error code is present.
 */
package com.xiaomi.passport.utils;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * Answers the AccountManager request that opened a passport screen, if one did.
 */
public final class AccountAuthenticatorHelper {
    private AccountAuthenticatorHelper() {
    }

    /** An error in the result goes back as onError, anything else as onResult; nothing without a response. */
    public static void sendResult(AccountAuthenticatorResponse response, Bundle result) {
        // A screen not opened by an AccountManager request has no response, and a null result has
        // nothing to send, so both are ignored.
        if (response == null || result == null) {
            return;
        }
        if (result.containsKey(AccountManager.KEY_ERROR_CODE)) {
            response.onError(result.getInt(AccountManager.KEY_ERROR_CODE), result.getString(AccountManager.KEY_ERROR_MESSAGE));
        } else {
            response.onResult(result);
        }
    }
}
