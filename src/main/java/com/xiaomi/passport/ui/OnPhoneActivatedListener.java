/*
 * Callback for the SIM activation check, always called on the main thread.
 */
package com.xiaomi.passport.ui;

/**
 * Told, on the main thread, whether the phone's SIM is activated (it reports its own number).
 */
public interface OnPhoneActivatedListener {
    void onResult(boolean isActive);
}
