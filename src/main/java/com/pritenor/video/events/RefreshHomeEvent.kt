package com.pritenor.video.events

/**
 * The home feed is to be refreshed; [from] says who asked.
 */
class RefreshHomeEvent(val from: String)
