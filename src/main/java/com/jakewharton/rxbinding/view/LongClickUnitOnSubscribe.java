/*
 * Emits one shared marker object per accepted long click instead of an event object, and a
 * no-argument predicate decides whether each click is consumed; subscribing installs the listener
 * and unsubscribing removes it.
 */
package com.jakewharton.rxbinding.view;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;

final class LongClickUnitOnSubscribe implements Observable.OnSubscribe<Object> {
    private final View view;
    /**
     * One instance per binding is reused for every emission, so subscribers learn only that a long
     * click happened.
     */
    private final Object marker = new Object();
    private final Func0<Boolean> handled;

    LongClickUnitOnSubscribe(View view, Func0<Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override public void call(final Subscriber<? super Object> subscriber) {
        rx.android.MainThreadSubscription.verifyMainThread();

        View.OnLongClickListener listener = new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (handled.call()) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(marker);
                    }
                    return true;
                }
                return false;
            }
        };

        view.setOnLongClickListener(listener);

        subscriber.add(new rx.android.MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                view.setOnLongClickListener(null);
            }
        });
    }
}
