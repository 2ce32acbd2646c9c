package com.xiaomi.passport;

/**
 * The ways to register a new account. The register screen gets one as its ordinal under
 * "register_type_index", so the order must stay as it is.
 */
public enum RegisterType {
    /** With the phone number of a SIM card in this device (the SIM sends the verification). */
    UPLINK_REG,
    /** With a phone number that receives a verification code by SMS. */
    DOWNLINK_REG,
    /** With an e-mail address. */
    EMAIL_REG,
    /** With a phone number that belonged to an account before and may have been recycled. */
    POSSIBLY_RECYCLED_PHONE
}
