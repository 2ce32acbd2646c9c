package com.pritenor.video.events

/**
 * The feed's ads are to be asked for again; [from] says who asked.
 */
class RefreshAdvertEvent(val from: String)
