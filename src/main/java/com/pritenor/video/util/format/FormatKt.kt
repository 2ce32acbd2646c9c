/*
 * Builds display values: a view's Y position below the status bar, compact count text in units of
 * 万, and a fallback label for an empty CP name.
 */
package com.pritenor.video.util.format

import android.text.TextUtils
import android.view.View
import com.pritenor.video.util.app.statusBarHeight

/***********************************************
 * 位置相关
 ***********************************************/
fun getPositionY(view: View): Int {
    // Y is measured from the bottom of the status bar, and statusBarHeight stays 0 until
    // initDisplayMetrics runs.
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return location[1] - statusBarHeight
}

/***********************************************
 * 计数相关
 ***********************************************/
fun getCountStrFromCount(count: Int): String {
    // Counts of 10000 or more show one decimal in units of 万: 12345 becomes round(12.345) = 12,
    // then 1.2, giving "1.2万". 10000 gives "1.0万" because the Float prints its decimal.
    return if (count >= 10000) {
        val wan = Math.round(count / 1000f) / 10f
        StringBuffer().append(wan).append("万").toString()
    } else {
        count.toString()
    }
}

/***********************************************
 * CP相关
 ***********************************************/
fun getCpFromContent(cpName: String): String {
    // An empty name becomes the fixed label "未知".
    return if (TextUtils.isEmpty(cpName)) "未知" else cpName
}
