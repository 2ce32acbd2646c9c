/*
 * Republishes each lifecycle callback into a BehaviorSubject so that streams can end at a chosen
 * event. Events on the way up are sent after the superclass call and events on the way down before
 * it. Bound streams therefore stop before the superclass tears anything down.
 */
package com.pritenor.video.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.pritenor.video.SupportFragment
import com.trello.rxlifecycle.FragmentEvent
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * A SupportFragment whose Rx streams can be bound to its lifecycle: bindUntilEvent(DESTROY_VIEW)
 * ends a stream when the view goes. (rxlifecycle 0.6.1's own transformers need a class RxJava
 * 1.3 no longer has, so the binding is done here with takeUntil.)
 */
open class RxSupportFragment : SupportFragment() {
    /**
     * Holds the latest event; a new subscriber receives the current event first.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    /**
     * takeUntil completes the source at the first matching event. The subject replays its latest
     * value, so binding to the event that is already current, such as DESTROY_VIEW while it is the
     * latest, ends the stream at once.
     */
    fun <T> bindUntilEvent(event: FragmentEvent): Observable.Transformer<T, T> =
            Observable.Transformer { source -> source.takeUntil(lifecycleSubject.filter { it == event }) }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }
}
