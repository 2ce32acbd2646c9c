/*
 * Writes passport screen messages to the Android log under one tag; despite the show names,
 * nothing is displayed. The method called picks the level, and format prefixes the caller's
 * package, so a provisioning caller gives "[com.example.app, provision] click_login_btn".
 */
package com.xiaomi.passport.utils;

import android.util.Log;

/**
 * Messages of the passport screens for the log (the screens hand it the keys of what the user
 * did, such as "click_login_btn"), at info, warning or error level, tagged with the calling app's
 * package and whether the screen runs in the provisioning (skip-login) flow.
 */
public final class MessageHelper {
    private static final String TAG = "PassportMessage";

    private MessageHelper() {
    }

    /** A message to note; placeAbove marks one that concerns the upper part of the screen. */
    public static void showMessage(String text, boolean placeAbove, boolean showSkipLogin, String callerPackage) {
        // placeAbove only appends " (above)" to an info line.
        Log.i(TAG, format(text, showSkipLogin, callerPackage) + (placeAbove ? " (above)" : ""));
    }

    public static void showInfo(String text, boolean showSkipLogin, String callerPackage) {
        Log.i(TAG, format(text, showSkipLogin, callerPackage));
    }

    public static void showWarning(String text, boolean showSkipLogin, String callerPackage) {
        Log.w(TAG, format(text, showSkipLogin, callerPackage));
    }

    public static void showError(String text, boolean showSkipLogin, String callerPackage) {
        Log.e(TAG, format(text, showSkipLogin, callerPackage));
    }

    private static String format(String text, boolean showSkipLogin, String callerPackage) {
        // A null callerPackage prints as "null", since string concatenation turns null into that
        // word.
        return "[" + callerPackage + (showSkipLogin ? ", provision" : "") + "] " + text;
    }
}
