package com.pritenor.video.events

/**
 * A comment in a video's comment list was tapped to answer it: reply to [targetId] ([targetName])
 * in the thread of [parentId], in the screen [from].
 */
data class CommentListDoComment(val from: String, val parentId: String, val targetId: String, val targetName: String)
