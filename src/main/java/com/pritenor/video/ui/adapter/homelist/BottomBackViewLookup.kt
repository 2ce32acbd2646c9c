/*
 * Looks up the view with id homeItemBottomBack under the item view on each call, or yields null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import com.pritenor.video.R

internal class BottomBackViewLookup(private val itemView: View) : () -> View? {
    override fun invoke(): View? = itemView.findViewById(R.id.homeItemBottomBack)
}
