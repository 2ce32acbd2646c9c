package com.pritenor.video.events

/**
 * The soft keyboard was hidden; [from] says who saw it.
 */
class InputHiddenEvent(val from: String)
