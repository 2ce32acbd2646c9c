/*
 * Inflates search_top_item with no parent and hands its root to MCard as the top author row.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * The top author row of the video search results.
 */
class SearchTopCard(context: Context) : MCard(context) {
    override fun init() {
        setView(inflater?.inflate(R.layout.search_top_item, null))
    }
}
