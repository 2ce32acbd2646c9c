/*
 * Returns the item view's find-more text view, calling findViewById again on every invoke.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.view.View
import android.widget.TextView
import com.pritenor.video.R

class SuggestFindMoreTextLookup(private val itemView: View) : () -> TextView {
    override fun invoke(): TextView = itemView.findViewById(R.id.subscribeSuggestFindMore)
}
