// Stands for Xiaomi's MiStat URL statistics recorder (com.xiaomi.mistatistic.sdk), which no registry serves: it records that it was enabled.
package com.xiaomi.mistatistic.sdk;

/** Turns on MiStat's recording of the app's HTTP requests; here it only remembers the switch. */
public final class URLStatsRecorder {

    private static volatile boolean enabled;

    private URLStatsRecorder() {
    }

    public static void enableAutoRecord() {
        enabled = true;
    }

    static boolean enabled() {
        return enabled;
    }

    static void reset() {
        enabled = false;
    }
}
