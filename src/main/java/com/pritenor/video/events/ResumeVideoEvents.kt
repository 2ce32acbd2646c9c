package com.pritenor.video.events

/**
 * Lets a video paused by [PauseVideoEvents] play on; [from] says who asked.
 */
class ResumeVideoEvents(val from: String)
