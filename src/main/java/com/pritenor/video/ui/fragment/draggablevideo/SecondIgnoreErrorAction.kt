/*
 * An Rx error callback that does nothing with the Throwable it receives.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import rx.functions.Action1

object SecondIgnoreErrorAction : Action1<Throwable> {

    // errors are deliberately ignored
    override fun call(throwable: Throwable?) {}

}
