/*
 * Inflates comment_advert_item with no parent and hands its root to MCard as the comment list's ad
 * row.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * An ad row in the comment list.
 */
class AdvertItemCard(context: Context) : MCard(context) {
    override fun init() {
        setView(inflater?.inflate(R.layout.comment_advert_item, null))
    }
}
