/*
 * Builds a CommentInfoFragment. Its arguments Bundle holds the video id under "videoId" and the
 * comment page data as a Parcelable under "commentPageData".
 */
package com.pritenor.video.ui.fragment.comment

import android.os.Bundle
import com.pritenor.video.data.models.jsondata.CommentPageData

fun createCommentInfoFragment(commentPageData: CommentPageData, videoId: String): CommentInfoFragment {
    val fragment = CommentInfoFragment()
    val arguments = Bundle()
    arguments.putString("videoId", videoId)
    arguments.putParcelable("commentPageData", commentPageData)
    fragment.arguments = arguments
    return fragment
}
