/*
 * Forwards to PassportUiUtils with android.R.id.content as the container, so the fragment takes
 * the whole content view; the null and finishing checks there still apply.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.app.Fragment;
import android.widget.CheckBox;

/**
 * Shorthands for passport pages that fill their activity's content area.
 */
public final class UiUtils {
    private UiUtils() {
    }

    /** Puts the fragment in the activity's content area in place of the page there. */
    public static void replaceFragment(Activity activity, Fragment fragment, boolean addToBackStack) {
        PassportUiUtils.replaceFragment(activity, fragment, addToBackStack, android.R.id.content);
    }

    /** The licence box's text with its links. */
    public static void setupLicenseCheckBox(Activity activity, CheckBox checkBox) {
        PassportUiUtils.setupLicense(activity, checkBox);
    }
}
