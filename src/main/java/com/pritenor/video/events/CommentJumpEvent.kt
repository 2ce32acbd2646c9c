package com.pritenor.video.events

/**
 * A reply to me was tapped in the messages list: answer [userId] in the thread of [commentId] on
 * the video [videoId], from the list of [fragmentName].
 */
data class CommentJumpEvent(val commentId: String, val videoId: String, val userId: String, val fragmentName: String)
