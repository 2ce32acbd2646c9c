/*
 * Emits a view's focus state as Booleans: subscribing on the main thread installs a focus
 * listener, unsubscribing clears it, and the current state is emitted once right away.
 */
package com.jakewharton.rxbinding.view;

import android.view.View;

import rx.Observable;
import rx.Subscriber;

final class FocusBooleanOnSubscribe implements Observable.OnSubscribe<Boolean> {
    private final View view;

    public FocusBooleanOnSubscribe(View view) {
        this.view = view;
    }

    @Override public void call(final Subscriber<? super Boolean> subscriber) {
        rx.android.MainThreadSubscription.verifyMainThread();

        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(hasFocus);
                }
            }
        };

        // A view holds a single focus listener, so this replaces any earlier one and a second
        // subscription takes over from the first.
        view.setOnFocusChangeListener(listener);

        subscriber.add(new rx.android.MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                view.setOnFocusChangeListener(null);
            }
        });

        // Emit initial event data.
        subscriber.onNext(view.hasFocus());
    }
}
