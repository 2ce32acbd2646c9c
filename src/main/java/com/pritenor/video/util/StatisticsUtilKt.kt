/*
 * Wraps the statistics SDK in top-level functions for setup, page timing, counters and calculated
 * events; JvmName fixes the class name Java callers see.
 */
@file:JvmName("StatisticsUtilKt")
package com.pritenor.video.util

import android.app.Activity
import android.content.Context
import com.xiaomi.mistatistic.sdk.MiStatInterface
import com.xiaomi.mistatistic.sdk.URLStatsRecorder

/**
 * 小米统计Event结束
 */
fun recordPageEnd(activity: Activity, page: String) {
    MiStatInterface.recordPageEnd(activity, page)
}

/**
 * 初始化小米统计
 */
fun initMiStatistics(context: Context) {
    // Sets the app id, key and channel string before upload policy, exception catching and URL
    // recording are configured.
    MiStatInterface.initialize(context, "YOUR_MI_STAT_APP_ID", "YOUR_MI_STAT_APP_KEY", "mivideo")
    MiStatInterface.setUploadPolicy(4, 60 * 1000L)
    MiStatInterface.enableExceptionCatcher(true)
    URLStatsRecorder.enableAutoRecord()
}

/**
 * 小米统计count事件
 */
fun recordCountEvent(key: String, value: String) {
    MiStatInterface.recordCountEvent(key, value)
}

/**
 * Records a numeric value under a category and key, with extra string parameters.
 */
fun recordCalculateEvent(category: String, key: String, value: Long, params: Map<String, String>) {
    MiStatInterface.recordCalculateEvent(category, key, value, params)
}

/**
 * Pair with recordPageEnd using the same activity and page name.
 */
fun recordPageStart(activity: Activity, page: String) {
    MiStatInterface.recordPageStart(activity, page)
}
