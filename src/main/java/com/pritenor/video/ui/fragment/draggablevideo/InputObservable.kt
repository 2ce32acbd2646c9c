/*
 * Detects the soft keyboard showing or hiding by comparing the window root's height with
 * rootView's height on each global layout pass, and publishes true or false through a
 * BehaviorSubject. Building the object registers the listener, so detection starts at once. A show
 * is emitted right away. A hide is emitted only after a keyguard query runs on the io scheduler
 * and its result comes back on the main thread.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import android.app.KeyguardManager
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import com.pritenor.video.util.app.getScreenHeightPx
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.BehaviorSubject
import rx.schedulers.Schedulers

class InputObservable(val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * A BehaviorSubject made with no default value, so new subscribers get nothing until the first
     * transition and then the latest state.
     */
    val subject: rx.subjects.BehaviorSubject<Boolean> = BehaviorSubject<Boolean>()

    /**
     * Holds the last emitted state, so repeated layout passes emit each transition only once.
     */
    var isInputShow = false

    fun observeUpdate(): Observable<Boolean> = subject

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }


    override fun onGlobalLayout() {
        val windowRoot = rootView.rootView
        val heightDiff = windowRoot.height - rootView.height
        // With a 2000 px screen, the limit is 400: a 500 px difference shows the keyboard, while
        // any difference failing either test falls into the hide branch.
        if (heightDiff > 100 && heightDiff > getScreenHeightPx() / 5 && !isInputShow) { // soft keyboard shown
            isInputShow = true
            subject.onNext(true)
        } else if ((heightDiff <= 100 || heightDiff <= getScreenHeightPx() / 5) && isInputShow) {// soft keyboard hidden
            // the keyboard only counts as hidden while the lock screen isn't restricting input
            Observable.create(object : Observable.OnSubscribe<Boolean> {
                override fun call(subscriber: rx.Subscriber<in Boolean>) {
                    val km = rootView.context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    val inputRestricted = km.inKeyguardRestrictedInputMode()
                    subscriber.onNext(inputRestricted)
                    subscriber.onCompleted()
                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ inputRestricted ->
                        if (!inputRestricted && isInputShow) {
                            // The isInputShow check above is repeated because several hide passes
                            // can each start a query, and only the first result should emit false.
                            isInputShow = false
                            subject.onNext(false)
                        }
                    }, KeyguardCheckErrorAction)
            }
        }
}
