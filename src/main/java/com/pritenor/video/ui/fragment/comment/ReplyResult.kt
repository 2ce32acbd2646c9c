package com.pritenor.video.ui.fragment.comment

import com.pritenor.video.data.models.jsondata.CommentReplyData

/**
 * What became of a comment or reply written in a CommentReplyFragment: posted ([isSuccess], with
 * the posted [commentReplyData]) or the input closed without sending. [fragmentName] is the screen
 * that opened the input; [isComment] is true for a comment on the video, false for a reply.
 */
data class ReplyResult(val isSuccess: Boolean, val fragmentName: String, val isComment: Boolean,
                       val commentReplyData: CommentReplyData?)
