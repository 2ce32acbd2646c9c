package com.pritenor.video.events

/** A suggested author was subscribed to. */
data class SubscribeSuggestDoSubscribeEvents(val from: String)
