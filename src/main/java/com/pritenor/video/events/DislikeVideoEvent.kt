package com.pritenor.video.events

/**
 * A video the user disliked; [fromList] is true when its card was removed from a feed list.
 */
class DislikeVideoEvent(val videoId: String, val fromList: Boolean = false)
