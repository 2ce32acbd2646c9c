package com.pritenor.video.events

/**
 * The feed card at [position] goes away (its video, [videoId], was disliked on the detail page).
 */
class VideoItemRemoveEvent(val position: Int, val videoId: String)
