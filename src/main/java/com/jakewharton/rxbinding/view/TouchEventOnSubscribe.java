/*
 * Wraps each touch on a view in a ViewTouchEvent paired with the bound view and emits the ones a
 * caller predicate accepts; the predicate sees the wrapped event, its answer goes back to the view
 * as consumed or not, and the listener lives from subscribe to unsubscribe.
 */
package com.jakewharton.rxbinding.view;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

final class TouchEventOnSubscribe implements Observable.OnSubscribe<ViewTouchEvent> {
    private final View view;
    private final Func1<? super ViewTouchEvent, Boolean> handled;

    public TouchEventOnSubscribe(View view, Func1<? super ViewTouchEvent, Boolean> handled) {
        this.view = view;
        this.handled = handled;
    }

    @Override public void call(final Subscriber<? super ViewTouchEvent> subscriber) {
        rx.android.MainThreadSubscription.verifyMainThread();

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override public boolean onTouch(View view, @NonNull MotionEvent motionEvent) {
                // Built before the predicate runs, so the same instance is both tested and
                // emitted; it pairs the constructor's view, not the callback's, with the motion
                // event.
                final ViewTouchEvent evt = ViewTouchEvent.create(TouchEventOnSubscribe.this.view, motionEvent);
                if (handled.call(evt)) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(evt);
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
