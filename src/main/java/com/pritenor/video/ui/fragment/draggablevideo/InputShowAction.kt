/*
 * An Rx callback that posts an InputHiddenEvent with an empty string whenever it receives false.
 */
package com.pritenor.video.ui.fragment.draggablevideo

import com.pritenor.video.events.InputHiddenEvent
import com.pritenor.video.util.app.postEvent
import rx.functions.Action1

object InputShowAction : Action1<Boolean> {

    override fun call(isShow: Boolean) {
        if (!isShow) {
            postEvent(InputHiddenEvent(""))
        }
    }

}
