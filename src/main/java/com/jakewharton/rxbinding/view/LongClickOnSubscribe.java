/*
 * Streams long clicks on a view as ViewLongClickEvent values, and a caller-supplied predicate
 * decides per event whether the click is consumed; the listener is installed on subscribe and
 * removed on unsubscribe, and nothing is emitted at subscription time.
 */
package com.jakewharton.rxbinding.view;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

final class LongClickOnSubscribe implements Observable.OnSubscribe<ViewLongClickEvent> {
    private final View view;
    private final Func1<? super ViewLongClickEvent, Boolean> handled;

    LongClickOnSubscribe(View view, Func1<? super ViewLongClickEvent, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override public void call(final Subscriber<? super ViewLongClickEvent> subscriber) {
        rx.android.MainThreadSubscription.verifyMainThread();

        View.OnLongClickListener listener = new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                ViewLongClickEvent event = ViewLongClickEvent.create(view);
                // Only events the predicate accepts are emitted; returning true to the view
                // consumes the long click, while false lets the view's default handling continue.
                if (handled.call(event)) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(event);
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
