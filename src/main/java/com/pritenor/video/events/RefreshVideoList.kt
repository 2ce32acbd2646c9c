package com.pritenor.video.events

/**
 * The feed lists redraw their rows (a comment count changed); [from] names who asked.
 */
data class RefreshVideoList(val from: String)
