/*
 * Marks view models as lifecycle observers that also expose an explicit release hook.
 */
package com.pritenor.video.data.viewmodel;

import android.arch.lifecycle.LifecycleObserver;

public interface BaseViewModel extends LifecycleObserver {

    void release();
}
