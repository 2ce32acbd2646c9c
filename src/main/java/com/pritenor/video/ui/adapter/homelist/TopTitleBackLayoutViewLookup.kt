/*
 * Nothing is cached: every call repeats the lookup of videoItemTopTitleBackLayout as a
 * LinearLayout, null when absent.
 */
package com.pritenor.video.ui.adapter.homelist

import android.view.View
import android.widget.LinearLayout
import com.pritenor.video.R

internal class TopTitleBackLayoutViewLookup(private val itemView: View) : () -> LinearLayout? {
    override fun invoke(): LinearLayout? = itemView.findViewById(R.id.videoItemTopTitleBackLayout)
}
