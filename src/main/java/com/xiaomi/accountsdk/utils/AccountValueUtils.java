/*
 * Returns the current user space id, or null when it is empty or equals the device's default user
 * space id.
 */
package com.xiaomi.accountsdk.utils;

import android.text.TextUtils;

import com.xiaomi.accountsdk.account.AccountSdkDevice;

public class AccountValueUtils {
    private AccountValueUtils() {
    }

    public static String getAccountValue() {
        return nullIfSameOrEmpty(AccountSdkDevice.getUserSpaceId(), AccountSdkDevice.getDefaultUserSpaceId());
    }

    /**
     * Example: value "7" with default "0" returns "7", while "0" with default "0", an empty value
     * or null all return null.
     */
    static String nullIfSameOrEmpty(String value, String defaultValue) {
        if (TextUtils.isEmpty(value) || TextUtils.equals(value, defaultValue)) {
            return null;
        }
        return value;
    }
}
