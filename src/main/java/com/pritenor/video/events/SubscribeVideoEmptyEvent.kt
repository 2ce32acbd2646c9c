package com.pritenor.video.events

/** The subscription feed came back empty. */
data class SubscribeVideoEmptyEvent(val from: String)
