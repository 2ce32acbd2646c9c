/*
 * Maps the end of phone verification to the next registration page. Both factory methods build the
 * same register page through RegisterFragment.newInstance, passing the flow's extras along with
 * the phone, the ticket and the uplink flag.
 */
package com.xiaomi.passport.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Which page comes next in registration. Once a phone is verified (it has a ticket), or the user
 * chose a possibly recycled phone for a new account, the next page is the register page for that
 * phone, where the user sets the password.
 */
public final class RegisterRouter {
    /**
     * Only static factories; no instances.
     */
    private RegisterRouter() {
    }

    /** The register page for a verified phone; args (the flow's extras) go along. */
    public static Fragment newInstance(String phone, String ticketToken, boolean isUplinkReg, Bundle args) {
        return RegisterFragment.newInstance(phone, ticketToken, isUplinkReg, args);
    }

    /** The page after the phone's verification: the register page for it. */
    public static Fragment createNextFragment(String phone, String ticketToken, boolean isUplinkReg, Bundle extras) {
        return RegisterFragment.newInstance(phone, ticketToken, isUplinkReg, extras);
    }
}
