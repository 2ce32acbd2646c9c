/*
 * Copies this event's times, coordinates and meta state into a new single-pointer event with
 * another action.
 */
package com.pritenor.video.ext

import android.view.MotionEvent

fun MotionEvent.cloneWithNewAction(action: Int): MotionEvent {
    return MotionEvent.obtain(
        downTime,
        eventTime,
        action,
        x,
        y,
        metaState
    )
}
