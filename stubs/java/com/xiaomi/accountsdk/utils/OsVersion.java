// Stand-in for the Xiaomi account SDK, which no registry serves: a MIUI version (major.minor) and a check of the running one.
package com.xiaomi.accountsdk.utils;

public final class OsVersion implements Comparable<OsVersion> {
    public final int major;
    public final int minor;

    public OsVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * The running MIUI version, read from ro.miui.ui.version.name ("V10" is 10.0, "V9.5" is 9.5);
     * null when the system is no MIUI build or the name doesn't parse.
     */
    static OsVersion current() {
        String name = OsBuildUtils.systemProperty("ro.miui.ui.version.name");
        if (name == null) {
            return null;
        }
        String digits = name.startsWith("V") || name.startsWith("v") ? name.substring(1) : name;
        try {
            int dot = digits.indexOf('.');
            if (dot < 0) {
                return new OsVersion(Integer.parseInt(digits), 0);
            }
            return new OsVersion(Integer.parseInt(digits.substring(0, dot)), Integer.parseInt(digits.substring(dot + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the running version is the given one or newer; the default when it is unknown. */
    public static boolean isCurrentAtLeast(OsVersion version, boolean defaultValue) {
        OsVersion current = current();
        return current == null ? defaultValue : current.compareTo(version) >= 0;
    }

    @Override
    public int compareTo(OsVersion other) {
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OsVersion && compareTo((OsVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return major * 31 + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
