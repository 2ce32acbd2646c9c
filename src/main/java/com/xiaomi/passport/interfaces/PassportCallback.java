/*
 * LoginBaseFragment.onLoginSuccess calls this, when an app registered one, with the signed-in user
 * and service ids.
 */
package com.xiaomi.passport.interfaces;

/**
 * Told when someone signs in through the passport screens.
 */
public interface PassportCallback {
    void onSignedIn(String userId, String serviceId);
}
