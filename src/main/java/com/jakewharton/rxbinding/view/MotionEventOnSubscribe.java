/*
 * Forwards raw touch MotionEvents from a view, filtered by a caller predicate that also decides
 * whether each touch is consumed; subscribing on the main thread sets the touch listener and
 * unsubscribing clears it.
 */
package com.jakewharton.rxbinding.view;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

final class MotionEventOnSubscribe implements Observable.OnSubscribe<MotionEvent> {
    private final View view;
    private final Func1<? super MotionEvent, Boolean> handled;

    public MotionEventOnSubscribe(View view, Func1<? super MotionEvent, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override public void call(final Subscriber<? super MotionEvent> subscriber) {
        rx.android.MainThreadSubscription.verifyMainThread();

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override public boolean onTouch(View view, @NonNull MotionEvent motionEvent) {
                // A rejected event is neither emitted nor consumed, so returning false lets the
                // view's own touch handling run; accepted events are emitted as the very object
                // the view dispatched.
                if (handled.call(motionEvent)) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(motionEvent);
                    }
                    return true;
                }
                return false;
            }
        };

        view.setOnTouchListener(listener);

        subscriber.add(new rx.android.MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                view.setOnTouchListener(null);
            }
        });
    }
}
