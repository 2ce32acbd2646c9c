/*
 * Receives list changes, either a full invalidation or a range given by start and count.
 */
package com.pritenor.library.datacollection.response;

import java.util.EventListener;

public interface DataObserver extends EventListener {
    void onInvalidated();
    void onChanged(int start, int count);
}
