/*
 * Builds a card whose view is the empty comment layout for video detail, inflated without a parent
 * and passed to setView.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * 类名：VideoCommentEmptyCard
 */
class VideoCommentEmptyCard(context: Context) : MCard(context){
    override fun init() {
        val view = inflater?.inflate(R.layout.video_detail_comment_item_empty,null)
        setView(view)
    }
}
