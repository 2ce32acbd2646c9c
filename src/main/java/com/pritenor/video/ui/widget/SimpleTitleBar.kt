/*
 * Inflates its own layout into itself at construction and copies the android:text attribute onto
 * the title view; backLayout is exposed so screens can attach the back action.
 */
package com.pritenor.video.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pritenor.video.R

/**
 * A page's title bar: a back button and the title given as android:text in the layout.
 */
class SimpleTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    var backLayout: View? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_simple_title_bar, this, true)
        backLayout = findViewById(R.id.titleBarBack)
        // Reads only android:text; getText(0) is null when the attribute is absent, which leaves
        // the title empty.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        findViewById<TextView>(R.id.titleBarTitle).text = a.getText(0)
        // The typed array must be recycled once it has been read.
        a.recycle()
    }
}
