// Stand-in for the Anko helpers (org.jetbrains.anko), which no registry serves: only the members
// the app calls, each doing what Anko's does.
@file:JvmName("AnkoKt")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { l(it) }
}

/**
 * Reading this property or backgroundResource throws UnsupportedOperationException in this stub,
 * where Anko's getters throw AnkoException; in both only the setters can be used.
 */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) = setBackgroundDrawable(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setBackgroundResource(value)

var View.leftPadding: Int
    get() = paddingLeft
    set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

val Activity.contentView: View?
    get() = findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0)

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
