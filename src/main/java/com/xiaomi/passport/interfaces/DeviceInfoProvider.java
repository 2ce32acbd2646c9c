/*
 * Lets the passport code ask for a device id without knowing where it comes from. The nested
 * default reads the Android id from secure settings through the context it was given.
 */
package com.xiaomi.passport.interfaces;

import android.content.Context;
import android.provider.Settings;

/**
 * Tells the passport code the device's id. Apps may set their own through PassportRegistry.
 */
public interface DeviceInfoProvider {
    /** The device's id, not yet hashed; null when unknown. */
    String getDeviceId();

    /** The Android id of this device (and user). */
    class DefaultDeviceInfoProvider implements DeviceInfoProvider {
        private final Context context;

        public DefaultDeviceInfoProvider(Context context) {
            this.context = context;
        }

        @Override
        public String getDeviceId() {
            // A provider built with a null context always answers null rather than throwing.
            return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}
