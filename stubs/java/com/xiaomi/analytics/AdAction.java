// Stands for Xiaomi Analytics' ad action (com.xiaomi.analytics), which no registry serves: it keeps the parameters and monitor URLs it is given.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

/** An ad event; the monitor URLs are the third-party tracking links to ping for it. */
public class AdAction extends Action {

    private final List<String> adMonitors = new ArrayList<>();

    AdAction(String name) {
        super(name);
    }

    public AdAction addAdMonitor(List<String> urls) {
        if (urls != null) {
            adMonitors.addAll(urls);
        }
        return this;
    }

    public List<String> getAdMonitors() {
        return new ArrayList<>(adMonitors);
    }
}
