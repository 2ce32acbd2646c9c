package com.pritenor.video.events

/** Asks the subscription tab to reload its feed. */
data class SubscribeTopRefreshEvent(val from: String)
