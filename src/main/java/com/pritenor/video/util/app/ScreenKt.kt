@file:JvmName("ScreenKt")

package com.pritenor.video.util.app

import android.content.res.Resources

/** The screen's width in pixels (the current orientation's). */
fun getScreenWidthPx(): Int = Resources.getSystem().displayMetrics.widthPixels

/** The screen's height in pixels (the current orientation's). */
fun getScreenHeightPx(): Int = Resources.getSystem().displayMetrics.heightPixels
