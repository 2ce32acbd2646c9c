package com.pritenor.video.events

/** Close the author page that PlayActivity shows. */
data class CommunityCloseEvent(val from: String)
