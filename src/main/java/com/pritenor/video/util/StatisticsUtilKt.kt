@file:JvmName("StatisticsUtilKt")
package com.pritenor.video.util

import android.app.Activity
import android.content.Context
import com.xiaomi.mistatistic.sdk.f
import com.xiaomi.mistatistic.sdk.h

/**
 * 小米统计Event结束
 */
fun recordPageEnd(activity: Activity, page: String) {
    f.a(activity, page)
}

/**
 * 初始化小米统计
 */
fun initMiStatistics(context: Context) {
    f.a(context, "YOUR_MI_STAT_APP_ID", "YOUR_MI_STAT_APP_KEY", "mivideo")
    // 60 * 1000L is 60000, written as a Long literal.
    f.a(4, 60 * 1000L)
    f.a(true)
    h.a()
}

/**
 * 小米统计count事件
 */
fun recordCountEvent(key: String, value: String) {
    f.a(key, value)
}

fun recordCalculateEvent(category: String, key: String, value: Long, params: Map<String, String>) {
    f.a(category, key, value, params)
}

fun recordPageStart(activity: Activity, page: String) {
    // The upcast makes overload resolution pick an f.b that takes a Context.
    f.b(activity as Context, page)
}
