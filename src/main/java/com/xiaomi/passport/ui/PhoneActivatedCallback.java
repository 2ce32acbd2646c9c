/*
 * Adapts the activation listener so that subclasses implement onCheckResult; onResult is final and
 * only forwards the flag.
 */
package com.xiaomi.passport.ui;

/**
 * An OnPhoneActivatedListener whose answer arrives as onCheckResult.
 */
public abstract class PhoneActivatedCallback implements OnPhoneActivatedListener {
    public abstract void onCheckResult(boolean isActivated);

    @Override
    public final void onResult(boolean isActive) {
        onCheckResult(isActive);
    }
}
