// Stands for Xiaomi Analytics' action factory (com.xiaomi.analytics), which no registry serves.
package com.xiaomi.analytics;

/** Makes actions. */
public final class Actions {

    private Actions() {
    }

    public static AdAction newAdAction(String name) {
        return new AdAction(name);
    }
}
