package com.xiaomi.passport.ui;

/**
 * A page that may take the back key itself.
 */
public interface OnBackListener {
    /** True when the page handled back; the activity then does nothing more. */
    boolean isBackHandled();
}
