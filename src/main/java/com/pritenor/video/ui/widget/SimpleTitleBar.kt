package com.pritenor.video.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritenor.video.R

/**
 * A page's title bar: "back" (backLayout; the page sets what it does) and the title from
 * android:text.
 */
class SimpleTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var backLayout: View? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val title = TextView(context)
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        title.text = attributes.getText(0)
        attributes.recycle()
        val back = TextView(context)
        back.setText(R.string.title_bar_back)
        back.setPadding(24, 0, 24, 0)
        backLayout = back
        addView(back)
        addView(title)
    }
}
