/*
 * Turns second and millisecond durations into clock text and timestamps into date or relative-time
 * text. diffTime gives elapsed seconds from a seconds-based epoch timestamp, and
 * getTimeStrFromSecondTime takes elapsed seconds in the same unit.
 */
package com.pritenor.video.util.format

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/***********************************************
 * 时间相关
 ***********************************************/
fun diffTime(times: Long): Long {
    // The current time is converted from milliseconds to seconds before subtracting, so times must
    // be epoch seconds. A past moment gives a positive result.
    val now = Date().time
    return now / 1000 - times
}

/**
 * Hours appear only when non-zero, padded to two digits. Minutes and seconds are always two
 * digits: 3725 gives "01:02:05" and 65 gives "01:05".
 */
fun changeSecondTime2Str(duration: Int): String {
    val hour = duration / 60 / 60
    val minute = duration / 60 % 60
    val second = duration % 60

    val timeStr = StringBuffer("")
    if (hour >= 10) {
        timeStr.append(hour).append(":")
    } else if (hour > 0 && hour < 10) {
        timeStr.append("0").append(hour).append(":")
    }

    if (minute >= 10) {
        timeStr.append(minute).append(":")
    } else {
        timeStr.append("0").append(minute).append(":")
    }

    if (second >= 10) {
        timeStr.append(second)
    } else {
        timeStr.append("0").append(second)
    }

    return timeStr.toString()
}

/**
 * Integer division drops leftover milliseconds: 1999 gives "00:01".
 */
fun changeMillisecondTime2Str(duration: Int): String {
    return changeSecondTime2Str(duration / 1000)
}

/**
 * times is in milliseconds and is formatted in the device's default time zone.
 */
fun getYMD(times: Long): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = times
    return simpleDateFormat.format(calendar.time)
}

/**
 * Under 900 seconds gives "刚刚". Under an hour gives whole minutes, so 1500 gives "25分钟前". Then
 * whole hours under a day, whole days under ten days, month and day under 365 days, and the full
 * date beyond that.
 */
fun getTimeStrFromSecondTime(times: Long): String {
    val textBuffer = StringBuffer()
    //分钟
    if (times / (15 * 60) < 1) {//15分钟
        textBuffer.append("刚刚")
        return textBuffer.toString()
    } else if (times / (60 * 60) < 1) {//60分钟
        textBuffer.append(times / 60)
        textBuffer.append("分钟前")
        return textBuffer.toString()
    } else if (times / (24 * 60 * 60) < 1) {//24小时
        textBuffer.append(times / 60 / 60)
        textBuffer.append("小时前")
        return textBuffer.toString()
    } else if (times / (10 * 24 * 60 * 60) < 1) {
        textBuffer.append(times / 24 / 60 / 60)
        textBuffer.append("天前")
        return textBuffer.toString()
    } else if (times / (365 * 24 * 60 * 60) < 1){//一年以下
        val calendar = Calendar.getInstance()
        // Rebuilds the absolute moment as now minus the elapsed seconds, dropping sub-second
        // precision. Calendar.MONTH is zero-based, hence the +1.
        calendar.timeInMillis = (calendar.timeInMillis / 1000 - times) * 1000
        textBuffer.append(calendar.get(Calendar.MONTH) + 1)
        textBuffer.append("月").append(calendar.get(Calendar.DATE))
        textBuffer.append("日")
        return textBuffer.toString()
    } else {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = (calendar.timeInMillis / 1000 - times) * 1000
        textBuffer.append(calendar.get(Calendar.YEAR))
        textBuffer.append("年").append(calendar.get(Calendar.MONTH) + 1)
        textBuffer.append("月").append(calendar.get(Calendar.DATE))
        textBuffer.append("日")
        return textBuffer.toString()
    }
}
