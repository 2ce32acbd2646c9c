/*
 * Immutable event carrying a single external flag, readable through getExternal; it defines no
 * equals or hashCode.
 */
package com.pritenor.video.events;

public final class OpenMinePageEvent {
    private final boolean external;

    public OpenMinePageEvent(boolean external) {
        this.external = external;
    }

    public final boolean getExternal() {
        return this.external;
    }
}
