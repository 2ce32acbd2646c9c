/*
 * Forwards app bar offsets, made positive, to a PublishSubject. Only subscribers present at a
 * change receive it, and nothing arrives until the listener is added to an AppBarLayout.
 */
package com.pritenor.video.ui.fragment.community

import android.support.design.widget.AppBarLayout
import rx.Observable
import rx.subjects.PublishSubject

/**
 * The app bar's collapse as a stream: how far (in pixels, 0 = fully open) it has scrolled up.
 */
class AppBarOffsetListener : AppBarLayout.OnOffsetChangedListener {
    private val subject = PublishSubject.create<Int>()

    val observable: Observable<Int> = subject.asObservable()

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        subject.onNext(Math.abs(verticalOffset))
    }
}
