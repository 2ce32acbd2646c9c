/*
 * Immutable value pairing a view with a focus state, created only through create; two events are
 * equal when they refer to the same view instance and the same focus flag, and the hash mixes
 * both.
 */
package com.jakewharton.rxbinding.view;

import android.support.annotation.NonNull;
import android.view.View;

public final class ViewFocusChangeEvent
        extends ViewEvent<View> {
    private final boolean hasFocus;

    private ViewFocusChangeEvent(@NonNull View view, boolean hasFocus) {
        super(view);
        this.hasFocus = hasFocus;
    }

    @NonNull
    @android.support.annotation.CheckResult
    public static ViewFocusChangeEvent create(@NonNull View view, boolean hasFocus) {
        return new ViewFocusChangeEvent(view, hasFocus);
    }

    public boolean hasFocus() {
        return hasFocus;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ViewFocusChangeEvent)) {
            return false;
        }

        ViewFocusChangeEvent other = (ViewFocusChangeEvent) o;
        // Views compare by identity, not by equals, so events for two distinct views that are
        // equal still differ.
        return other.view() == view()
                && other.hasFocus == hasFocus;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Starts at 17 and multiplies by 37 per field: for view hash h and focus true the result
        // is (629 + h) * 37 + 1.
        result = result * 37 + view().hashCode();
        result = result * 37 + (hasFocus ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ViewFocusChangeEvent{hasFocus=" + hasFocus +", view=" + view() + '}';
    }
}
