/*
 * Builds a CommentReplyFragment. Its arguments Bundle holds isReplyVideo and sendFrom, and
 * sendFrom is stored under the key "senderFrom", which readers of the arguments must use.
 */
package com.pritenor.video.ui.fragment.comment

import android.os.Bundle

fun createCommentReplyFragment(isReplyVideo: Boolean, sendFrom: String): CommentReplyFragment {
    val commentReplyFragment = CommentReplyFragment()
    val argumentBundle = Bundle()
    argumentBundle.putString("senderFrom", sendFrom)
    argumentBundle.putBoolean("isReplyVideo", isReplyVideo)
    commentReplyFragment.arguments = argumentBundle
    return commentReplyFragment
}
