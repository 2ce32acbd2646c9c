package com.pritenor.video.events

/** Back from a page the subscription tab started. */
data class TabSwitchEvent(val tab: String)
