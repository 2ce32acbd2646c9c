// Stand-in for the Xiaomi ad SDK, which no registry serves: strings as the ad entities hand them out, never null.
package com.xiaomi.ad.internal.common.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** The text, or "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text;
    }
}
