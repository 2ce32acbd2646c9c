/*
 * Immutable value event carrying one flag, with data-class style accessors, copy helpers, and
 * equality and hashing based solely on that flag.
 */
package com.pritenor.video.events;

import org.jetbrains.annotations.NotNull;

public final class AdjustDraggableLocationEvent {
    private final boolean adjustWithBottomNav;

    public AdjustDraggableLocationEvent(boolean adjustWithBottomNav) {
        this.adjustWithBottomNav = adjustWithBottomNav;
    }

    public final boolean getAdjustWithBottomNav() {
        return this.adjustWithBottomNav;
    }

    public final boolean component1() {
        return this.adjustWithBottomNav;
    }

    // Copy with default arguments: bit 0 of the mask keeps the current value
    @NotNull
    public static AdjustDraggableLocationEvent copy(AdjustDraggableLocationEvent event, boolean adjustWithBottomNav, int mask, Object marker) {
        // Example: mask 1 ignores the passed flag and copies the event's own value, while mask 0
        // uses the argument as given; the marker is never read.
        if ((mask & 1) != 0) {
            adjustWithBottomNav = event.adjustWithBottomNav;
        }

        return event.copy(adjustWithBottomNav);
    }

    @NotNull
    public final AdjustDraggableLocationEvent copy(boolean adjustWithBottomNav) {
        return new AdjustDraggableLocationEvent(adjustWithBottomNav);
    }

    @Override
    public String toString() {
        return "AdjustDraggableLocationEvent(adjustWithBottomNav=" + this.adjustWithBottomNav + ")";
    }

    @Override
    public int hashCode() {
        // Equal events always share the flag, so mapping true to 1 and false to 0 keeps hashCode
        // consistent with equals.
        return this.adjustWithBottomNav ? 1 : 0;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once; otherwise breaking out of the labelled block
        // also reaches return true, so only a different type or a different flag returns false.
        if (this != other) {
            same:
            {
                if (other instanceof AdjustDraggableLocationEvent) {
                    AdjustDraggableLocationEvent event = (AdjustDraggableLocationEvent) other;
                    if (this.adjustWithBottomNav == event.adjustWithBottomNav) {
                        break same;
                    }
                }

                return false;
            }
        }

        return true;
    }
}
