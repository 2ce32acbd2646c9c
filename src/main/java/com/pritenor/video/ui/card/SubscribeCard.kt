/*
 * Inflates subscribe_my_item with no parent and hands its root to MCard as a subscription row.
 */
package com.pritenor.video.ui.card

import android.content.Context
import com.pritenor.video.R
import com.pritenor.video.ui.card.inter.MCard

/**
 * An author row in my subscriptions.
 */
class SubscribeCard(context: Context) : MCard(context) {
    override fun init() {
        setView(inflater?.inflate(R.layout.subscribe_my_item, null))
    }
}
