package com.pritenor.video.events

/**
 * The detail page of the play screen asks to be played again; [from] says who asked.
 */
class PlayRequestEvent(val from: String)
