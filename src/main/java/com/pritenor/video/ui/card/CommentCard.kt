/*
 * Inflates video_comment_item with no parent and hands its root to MCard as a comment row.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * A comment row under a video.
 */
class CommentCard(context: Context) : MCard(context) {
    override fun init() {
        setView(inflater?.inflate(R.layout.video_comment_item, null))
    }
}
