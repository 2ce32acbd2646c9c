package com.pritenor.video.events

/** A hot word or history entry was tapped: search keyword. */
data class VideoSearchHotEvent(val keyword: String)
