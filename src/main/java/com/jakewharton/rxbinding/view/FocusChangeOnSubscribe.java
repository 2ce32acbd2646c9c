/*
 * Works like the Boolean focus binding, but wraps each state in a ViewFocusChangeEvent paired with
 * the bound view; the listener is set on subscribe and cleared on unsubscribe, and the current
 * focus is emitted at once.
 */
package com.jakewharton.rxbinding.view;

import android.view.View;

import rx.Observable;
import rx.Subscriber;

final class FocusChangeOnSubscribe implements Observable.OnSubscribe<ViewFocusChangeEvent> {
    private final View view;

    public FocusChangeOnSubscribe(View view) {
        this.view = view;
    }

    @Override public void call(final Subscriber<? super ViewFocusChangeEvent> subscriber) {
        rx.android.MainThreadSubscription.verifyMainThread();

        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override  public void onFocusChange(View view, boolean hasFocus) {
                if (!subscriber.isUnsubscribed()) {
                    // Uses the bound view field rather than the callback's parameter, so events
                    // always carry the view given to the constructor.
                    subscriber.onNext(ViewFocusChangeEvent.create(FocusChangeOnSubscribe.this.view, hasFocus));
                }
            }
        };

        view.setOnFocusChangeListener(listener);

        subscriber.add(new rx.android.MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                view.setOnFocusChangeListener(null);
            }
        });

        // Emit initial event data.
        subscriber.onNext(ViewFocusChangeEvent.create(view, view.hasFocus()));
    }
}
