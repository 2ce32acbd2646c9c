package com.pritenor.video;

/**
 * The build's constants (the Android build tools write this class; this build keeps it here).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pritenor.video";
}
