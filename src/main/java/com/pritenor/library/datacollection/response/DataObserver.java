package com.pritenor.library.datacollection.response;

import java.util.EventListener;

public interface DataObserver extends EventListener {
    void onInvalidated();
    /**
     * The second argument is named end, but callers pass an item count.
     */
    void onChanged(int start, int end);
}
