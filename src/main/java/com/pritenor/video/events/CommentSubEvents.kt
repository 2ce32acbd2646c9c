package com.pritenor.video.events

import com.pritenor.video.data.models.jsondata.CommentPageData

/**
 * Open the thread of [comment], a comment on the video [from].
 */
data class CommentSubEvents(val comment: CommentPageData, val from: String)
