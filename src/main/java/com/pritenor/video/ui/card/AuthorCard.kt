/*
 * Inflates search_author_item with no parent and hands its root to MCard as an author search
 * result row.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * An author row in the author search results.
 */
class AuthorCard(context: Context) : MCard(context) {
    override fun init() {
        setView(inflater?.inflate(R.layout.search_author_item, null))
    }
}
