/*
 * Returns the item view's no-author text view, searching again on each call.
 */
package com.pritenor.video.ui.adapter.subscribe

import android.view.View
import android.widget.TextView
import com.pritenor.video.R

class NoAuthorTextLookup(private val itemView: View) : () -> TextView {
    override fun invoke() = itemView.findViewById<TextView>(R.id.subscribeNoAuthor)
}
