/*
 * Passes list change and invalidation calls to every registered DataObserver, walking the
 * registration list from last to first while holding its lock, so observers are called in reverse
 * order of registration.
 */
package com.pritenor.library.datacollection.response;

import android.database.Observable;

public class ListObservable extends Observable<DataObserver> {
    public void notifyInvalidated() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onInvalidated();
            }
        }
    }

    public void notifyChanged(int start, int count) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged(start, count);
            }
        }
    }
}
