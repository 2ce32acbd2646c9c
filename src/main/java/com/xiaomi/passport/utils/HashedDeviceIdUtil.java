/*
 * Asks the device info provider that PassportRegistry gives for the stored context for the device
 * id, and returns that id passed through CloudCoder.hash. The no-argument constructor takes the
 * SDK's application context, and getHashedDeviceId answers null while that context is null.
 */
package com.xiaomi.passport.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.AccountSdkDevice;
import com.xiaomi.accountsdk.utils.CloudCoder;
import com.xiaomi.passport.PassportRegistry;

/**
 * The device id as the account server gets it: the id from the DeviceInfoProvider, hashed
 * (SHA-1, upper-case hex), so the raw id never leaves the device.
 */
public class HashedDeviceIdUtil {
    private final Context context;

    public HashedDeviceIdUtil() {
        this(AccountSdkDevice.getApplicationContext());
    }

    public HashedDeviceIdUtil(Context context) {
        this.context = context;
    }

    /** Null when there is no context yet or the device has no id. */
    public String getHashedDeviceId() {
        if (context == null) {
            return null;
        }
        String deviceId = PassportRegistry.getDeviceInfoProvider(context).getDeviceId();
        // An empty id counts as none and is not hashed.
        return TextUtils.isEmpty(deviceId) ? null : CloudCoder.hash(deviceId);
    }
}
