/*
 * Answers device questions from TelephonyManager and turns a missing service, a missing value or a
 * refused permission into an empty array or null rather than an exception. The passport code
 * reaches the object in use through Holder.getInstance. That method creates a default on first use
 * unless an app has placed its own object, which may override these methods, with setInstance.
 */
package com.xiaomi.passport;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the passport screens ask the device: which SIM slots hold a ready card, a slot's phone
 * number, the country of the network. Apps may set their own through
 * {@link PassportRegistry#setUserEnvironment}.
 */
public class PassportUserEnvironment {

    /** The slots (0-based) whose SIM card is ready; empty without a ready card. */
    public int[] getReadySimSlots(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the device is treated as having no SIM, not as an error.
        if (telephony == null) {
            return new int[0];
        }
        List<Integer> ready = new ArrayList<>();
        // Only from API 26 can the SIM state be asked for each slot index. Older systems report
        // one state, which is counted as slot 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (int slot = 0; slot < telephony.getPhoneCount(); slot++) {
                if (telephony.getSimState(slot) == TelephonyManager.SIM_STATE_READY) {
                    ready.add(slot);
                }
            }
        } else if (telephony.getSimState() == TelephonyManager.SIM_STATE_READY) {
            ready.add(0);
        }
        // Copies into an int array in ascending slot order. Example: on a two-slot device with a
        // ready card only in the second slot, the result is {1}.
        int[] slots = new int[ready.size()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = ready.get(i);
        }
        return slots;
    }

    /** The phone number the ready SIM reports, or null when it reports none or may not be read. */
    public String getLine1Number(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        try {
            String number = telephony.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The ISO country (upper case) of the SIM, else of the network; null when neither is known. */
    public String getCountryIso(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return null;
        }
        // The SIM's country is preferred; the network's country is used only when the SIM gives
        // none. Example: "de" comes back as "DE".
        String iso = telephony.getSimCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = telephony.getNetworkCountryIso();
        }
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase();
    }

    /** Holds the environment in use; a default one until an app sets its own. */
    public static final class Holder {
        /**
         * volatile, so a thread sees an environment once setInstance or the lazy creation has
         * stored it.
         */
        private static volatile PassportUserEnvironment instance;

        private Holder() {
        }

        public static PassportUserEnvironment getInstance() {
            // Reads the field once outside the lock, so the common case of an existing instance
            // takes no lock.
            PassportUserEnvironment environment = instance;
            if (environment == null) {
                synchronized (Holder.class) {
                    // Checked again under the lock, so that two threads racing on first use create
                    // only one default.
                    if (instance == null) {
                        instance = new PassportUserEnvironment();
                    }
                    environment = instance;
                }
            }
            return environment;
        }

        /**
         * Not locked. Setting null makes the next getInstance create a fresh default.
         */
        public static void setInstance(PassportUserEnvironment environment) {
            instance = environment;
        }
    }
}
