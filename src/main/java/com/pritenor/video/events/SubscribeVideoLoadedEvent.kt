package com.pritenor.video.events

/** The subscription feed has videos. */
data class SubscribeVideoLoadedEvent(val from: String)
