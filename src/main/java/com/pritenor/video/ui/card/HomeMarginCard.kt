/*
 * Inflates home_list_item with no parent and hands its root to MCard; one layout serves both home
 * feed videos and feed ads.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * A home feed card: a video (title, cover with the inline player's place, author, counts, dislike tags) or a feed ad.
 */
class HomeMarginCard(context: Context) : MCard(context) {
    override fun init() {
        setView(inflater?.inflate(R.layout.home_list_item, null))
    }
}
