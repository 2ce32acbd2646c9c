/*
 * Posts any object to the shared RxBus instance, so callers do not reference the bus directly.
 */
package com.pritenor.video.util.app

import com.hwangjr.rxbus.RxBus

fun postEvent(event: Any) {
    RxBus.get().post(event)
}
