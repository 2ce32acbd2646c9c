/*
 * Wraps a one-shot view animation in an rx Observable. playAnimation loads the resource and starts
 * it on the view, then emits true and completes from onAnimationEnd. startAnimation is the same
 * call under another name. Subscription happens on the main thread, where the view must be
 * animated.
 */
package com.pritenor.video.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Plays an animation resource on a view; the Observable emits true and completes when it has ended.
 */
object AnimationHelper {
    /**
     * Nothing runs until something subscribes, and each subscriber loads and starts its own
     * animation.
     */
    fun playAnimation(view: View, animRes: Int): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        val animation = AnimationUtils.loadAnimation(view.context, animRes)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation?) {}
            override fun onAnimationRepeat(a: Animation?) {}
            override fun onAnimationEnd(a: Animation?) {
                subscriber.onNext(true)
                subscriber.onCompleted()
            }
        })
        view.startAnimation(animation)
    }.subscribeOn(AndroidSchedulers.mainThread())

    fun startAnimation(view: View, animRes: Int): Observable<Boolean> = playAnimation(view, animRes)
}
