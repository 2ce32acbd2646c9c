/*
 * Immutable pairing of a view and one MotionEvent from a touch, built only through create;
 * equality needs the same view instance plus MotionEvent.equals, and hashCode combines both in the
 * same order.
 */
package com.jakewharton.rxbinding.view;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public final class ViewTouchEvent
        extends ViewEvent<View> {
    private final MotionEvent motionEvent;

    private ViewTouchEvent(@NonNull View view, @NonNull MotionEvent motionEvent) {
        super(view);
        this.motionEvent = motionEvent;
    }

    @NonNull
    @android.support.annotation.CheckResult
    public static ViewTouchEvent create(@NonNull View view, @NonNull MotionEvent motionEvent) {
        return new ViewTouchEvent(view, motionEvent);
    }

    @NonNull
    public MotionEvent motionEvent() {
        return motionEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ViewTouchEvent)) {
            return false;
        }

        ViewTouchEvent other = (ViewTouchEvent) o;
        // The view is compared by reference and the motion event by its equals, so two wrappers
        // made around one dispatched event still match.
        return other.view() == view()
                && other.motionEvent.equals(motionEvent);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + view().hashCode();
        // With view hash h and motion hash m, the result is (629 + h) * 37 + m, the same scheme
        // ViewFocusChangeEvent uses.
        result = result * 37 + motionEvent.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ViewTouchEvent{view=" + view() + ", motionEvent=" + motionEvent + '}';
    }
}
