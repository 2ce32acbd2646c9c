/*
 * Immutable marker of a long click on one view, carrying nothing but the view; two events are
 * equal exactly when they name the same view instance, so every long click on a given view yields
 * an equal event.
 */
package com.jakewharton.rxbinding.view;

import android.support.annotation.NonNull;
import android.view.View;

public final class ViewLongClickEvent
        extends ViewEvent<View> {

    private ViewLongClickEvent(@NonNull View view) {
        super(view);
    }

    @NonNull
    @android.support.annotation.CheckResult
    public static ViewLongClickEvent create(@NonNull View view) {
        return new ViewLongClickEvent(view);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ViewLongClickEvent)) {
            return false;
        }

        ViewLongClickEvent other = (ViewLongClickEvent) o;
        return other.view() == view();
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal events share one view instance.
        return view().hashCode();
    }

    @Override
    public String toString() {
        return "ViewLongClickEvent{view=" + view() + '}';
    }
}
