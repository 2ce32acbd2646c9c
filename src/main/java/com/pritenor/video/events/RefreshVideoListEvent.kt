package com.pritenor.video.events

/**
 * Asks the feed list of the home page at [position] to refresh.
 */
class RefreshVideoListEvent(val position: Int)
