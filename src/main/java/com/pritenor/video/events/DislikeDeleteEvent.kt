package com.pritenor.video.events

/**
 * The disliked card at [position] was removed from the list of tab [tabId].
 */
class DislikeDeleteEvent(val tabId: String, val position: Int)
