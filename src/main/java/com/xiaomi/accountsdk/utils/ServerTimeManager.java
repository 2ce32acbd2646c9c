/*
 * Static, process-wide registry holding one replaceable ServerTimeProvider and a set of
 * ServerTimeListener callbacks. notifyListeners calls onChanged on each registered listener, and
 * every caller shares the same provider and listeners.
 */
package com.xiaomi.accountsdk.utils;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArraySet;

public class ServerTimeManager {
    /**
     * Volatile, so a provider set on one thread is seen by getProvider on others; it is null until
     * setProvider runs.
     */
    private static volatile ServerTimeProvider provider;
    /**
     * Adding the same listener twice keeps one entry, and iteration works on a snapshot, so
     * onChanged may remove its own listener.
     */
    private static final CopyOnWriteArraySet<ServerTimeListener> listeners = new CopyOnWriteArraySet<>();

    public interface ServerTimeListener {
        void onChanged();
    }

    public interface ServerTimeProvider {
        long getServerTime();

        void recordEvent(String category, String label);

        void syncDate(Date serverDate);
    }

    public static ServerTimeProvider getProvider() {
        return provider;
    }

    public static void setProvider(ServerTimeProvider newProvider) {
        provider = newProvider;
    }

    public static void addListener(ServerTimeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener == null");
        }
        listeners.add(listener);
    }

    public static void notifyListeners() {
        for (ServerTimeListener listener : listeners) {
            listener.onChanged();
        }
    }

    public static void removeListener(ServerTimeListener listener) {
        listeners.remove(listener);
    }
}
