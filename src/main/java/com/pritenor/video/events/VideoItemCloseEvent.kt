package com.pritenor.video.events

/**
 * Asks the inline player in the feed to close; [sender] says who asked.
 */
class VideoItemCloseEvent(val sender: String)
