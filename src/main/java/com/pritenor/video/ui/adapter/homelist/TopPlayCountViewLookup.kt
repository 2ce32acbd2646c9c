/*
 * Each call searches the item view for videoItemTopPlayCount and returns it as a TextView, or
 * null.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.TextView
import com.pritenor.video.R

internal class TopPlayCountViewLookup(private val itemView: View) : () -> TextView? {
    override fun invoke(): TextView? = itemView.findViewById(R.id.videoItemTopPlayCount)
}
