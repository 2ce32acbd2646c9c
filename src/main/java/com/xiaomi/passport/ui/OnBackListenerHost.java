/*
 * Lets a page register itself with its activity, to be asked first about the back key.
 */
package com.xiaomi.passport.ui;

/**
 * An activity that asks its showing page first when back is pressed.
 */
public interface OnBackListenerHost {
    OnBackListener getOnBackListener();

    void setOnBackListener(OnBackListener listener);
}
