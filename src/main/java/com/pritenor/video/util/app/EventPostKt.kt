package com.pritenor.video.util.app

/** Posts this event on the app's bus, as [postEvent] does. */
fun Any.post() = postEvent(this)
