package com.pritenor.video.events

/**
 * Asks the playing video to pause (a dialog or page covering it); [from] says who asked.
 */
class PauseVideoEvents(val from: String)
