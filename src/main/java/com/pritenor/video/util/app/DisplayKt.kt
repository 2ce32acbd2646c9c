/*
 * Keeps process-wide screen metrics in top-level mutable vars and provides dp, px and sp
 * converters that read density from any Context. The vars stay 0 until initDisplayMetrics is
 * called with an Activity, and getPositionY reads statusBarHeight from them. setStatusBarLightMode
 * calls isOverMIUI9 to choose between the standard window flags and MIUI window flags set through
 * reflection.
 */
package com.pritenor.video.util.app

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.pritenor.library.datacollection.datamodule.network.system.SystemPropertyReader

/***********************************************
 * 屏幕相关
 ***********************************************/
/**
 * 像素密度
 */
var density = 0f

/**
 * 像素密度DPI
 */
var densityDPI = 0

/**
 * 屏幕像素宽度
 */
var screenWidthPx = 0

/**
 * 屏幕像素高度
 */
var screenHeightPx = 0

/**
 * 屏幕DIP宽度
 */
var screenWidthDip = 0f

/**
 * 屏幕DIP高度
 */
var screenHeightDip = 0f

/**
 * 状态栏高度
 */
var statusBarHeight = 0

/**
 * Multiplies by density and adds 0.5 before truncating, which rounds half up for non-negative
 * input: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun dip2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * Divides by density with the same +0.5 rounding: 1080px at density 3.0 gives 360.5, truncated to
 * 360.
 */
fun px2dip(context: Context, pxValue: Int): Int {
    val scale = context.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * Uses scaledDensity, which includes the user's font-size setting, so the result follows the
 * system font scale as well as screen density.
 */
fun px2sp(context: Context, pxValue: Float): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

/**
 * 14sp at scaledDensity 3.0 gives 42.5, truncated to 42.
 */
fun sp2px(context: Context, spValue: Float): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * The globals are set only here, so they hold the values from the last call. The dip sizes go
 * through px2dip, so they are whole numbers stored as Float.
 */
fun initDisplayMetrics(mContext: Activity) {
    val dm = mContext.resources.displayMetrics
    density = dm.density
    densityDPI = dm.densityDpi
    screenWidthPx = dm.widthPixels
    screenHeightPx = dm.heightPixels
    screenWidthDip = px2dip(mContext.applicationContext, dm.widthPixels).toFloat()
    screenHeightDip = px2dip(mContext.applicationContext, dm.heightPixels).toFloat()

    // Read from the decor view's visible frame, so the result depends on the window's layout at
    // the moment of the call.
    statusBarHeight = computeStatusBarHeight(mContext)
}

fun setStatusBarLightMode(activity: Activity, isFontColorDark: Boolean) {
    try {
        activity.window?.run {
            // Setting statusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and no
            // FLAG_TRANSLUCENT_STATUS, so the dark-icon path adds one and clears the other.
            if (isOverMIUI9() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isFontColorDark) {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // Plain assignment replaces every other system UI visibility flag on the decor
                    // view instead of combining with them.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    statusBarColor = Color.WHITE
                } else {
                    clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    statusBarColor = Color.BLACK
                }
            } else {
                // This is the runtime class of the Window, so setExtraFlags is looked up on the
                // actual implementation.
                val clazz = this.javaClass
                try {
                    // On devices without this class, Class.forName throws; the exception is caught
                    // and printed, and the window is left unchanged.
                    val miuiParamsClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val flag = miuiParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiParamsClass)
                    val setExtraFlagsMethod = clazz.getMethod("setExtraFlags", Int::class.java, Int::class.java)
                    if (isFontColorDark) {
                        setExtraFlagsMethod.invoke(this, flag, flag)//状态栏透明且黑色字体
                    } else {
                        setExtraFlagsMethod.invoke(this, 0, flag)//清除黑色字体
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Drops the first character of the property and parses the rest as an int: "V10" becomes 10, so
 * this returns true; "V8" returns false. A missing, one-character or non-numeric value returns
 * false.
 */
fun isOverMIUI9(): Boolean {
    try {
        val systemVersion = SystemPropertyReader.getProperty("ro.miui.ui.version.name")
        if (!TextUtils.isEmpty(systemVersion) && systemVersion.length >= 2) {
            val versionStr = systemVersion.substring(1)
            val version = Integer.parseInt(versionStr)
            if (version >= 9) {
                return true
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * rect.top is where the window's visible area starts, and it is used as the status bar height.
 */
private fun computeStatusBarHeight(activity: Activity): Int {
    val rect = Rect()
    activity.window.decorView
            .getWindowVisibleDisplayFrame(rect)
    return rect.top
}
