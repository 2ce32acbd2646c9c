// Stand-in for the Xiaomi account SDK, which no registry serves: whether this system is a MIUI build (it carries ro.miui.ui.version.name).
package com.xiaomi.accountsdk.utils;

import java.lang.reflect.Method;

public final class OsBuildUtils {
    private OsBuildUtils() {
    }

    /** True on a MIUI build, false on any other; the default when the system property can't be read. */
    public static boolean isEligible(boolean defaultValue) {
        String version = systemProperty("ro.miui.ui.version.name");
        return version == null ? defaultValue : !version.isEmpty();
    }

    /** The system property's value, or null when it can't be read. */
    static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
