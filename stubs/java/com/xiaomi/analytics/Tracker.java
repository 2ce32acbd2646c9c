// Stands for Xiaomi Analytics' tracker (com.xiaomi.analytics), which no registry serves: it records the actions it is given.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

/** Sends actions under one config key; here each tracked action is kept, in order. */
public final class Tracker {

    private final String configKey;
    private final List<Action> tracked = new ArrayList<>();

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    public void track(Action action) {
        if (action == null) {
            return;
        }
        synchronized (tracked) {
            tracked.add(action);
        }
    }

    public String getConfigKey() {
        return configKey;
    }

    /** The actions tracked so far, oldest first. */
    public List<Action> getTracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    public void clear() {
        synchronized (tracked) {
            tracked.clear();
        }
    }
}
